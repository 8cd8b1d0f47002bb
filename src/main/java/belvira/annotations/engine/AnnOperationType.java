package belvira.annotations.engine;

import java.util.HashMap;

/**
 * Specifies operation types. <br />
 * LockObject case : the result of the operation is to lock the ann object.<br />
 * UnlockObject case : the result of the operation is to unlock the ann
 * object.<br />
 * RealizeRedact case : the result of the operation is to realize redaction on
 * the ann object.<br />
 * RestoreRedact case : the result of the operation is to restore redaction from
 * the ann object.<br />
 * Save case : the result of the operation is to Save to a ultimate data
 * source.<br />
 * Load case : the result of the operation is to Load from a ultimate data
 * source.<br />
 * BurnObject case : the result of the operation is to burn the ann object.<br
 * />
 * CopyObject case : the result of the operation is to copy of the ann
 * object.<br />
 * PasteObject case : the result of the operation is to paste the ann object.<br
 * />
 * Encryption case : the result of the operation is to encryption the ann
 * object.<br />
 * Decryption case : the result of the operation is to decryption the ann
 * object.<br />
 */
public enum AnnOperationType
{
	/**
	 * Values run 0 to 15 without gaps, and forValue maps them back. Each value must be unique,
	 * since a duplicate would overwrite the earlier constant in the map.
	 */
	CREATE_OBJECTS(0),

	DELETE_OBJECTS(1),

	EDIT_OBJECTS(2),

	LOCK_OBJECTS(3),

	UNLOCK_OBJECTS(4),

	REALIZE_REDACT(5),

	RESTORE_REDACT(6),

	SAVE(7),

	LOAD(8),

	BURN_OBJECTS(9),

	COPY_OBJECTS(10),

	PASTE_OBJECTS(11),

	ENCRYPT_OBJECTS(12),

	DECRYPT_OBJECTS(13),

	RENDERING_OBJECTS(14),

	HIT_TEST_OBJECTS(15);

	private static HashMap<Integer, AnnOperationType> valueMap;

	private int value;

	/**
	 * Each constant registers itself. The map is created lazily because constructors run before
	 * other static initializers.
	 */
	AnnOperationType(int value)
	{
		this.value = value;
		getValueMap().put(value, this);
	}

	private static HashMap<Integer, AnnOperationType> getValueMap()
	{
		if (valueMap == null)
		{
			synchronized (AnnOperationType.class)
			{
				if (valueMap == null)
					valueMap = new HashMap<Integer, AnnOperationType>();
			}
		}
		return valueMap;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Returns null for a value with no constant.
	 */
	public static AnnOperationType forValue(int value)
	{
		return getValueMap().get(value);
	}
}
