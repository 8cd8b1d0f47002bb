/*
 * Rubber stamp kinds with fixed codes 0 to 25; each constant registers itself in a map as it is
 * built, and forValue looks codes up there, returning null for an unknown code such as 26.
 */
package belvira.annotations.engine;

import java.util.HashMap;

// Specifies the rubber stamp types that can be used for the <see cref="AnnRubberStampObject"/> object.
public enum AnnRubberStampType
{
	STAMP_APPROVED(0),
	STAMP_ASSIGNED(1),
	STAMP_CHECKED(2),
	STAMP_CLIENT(3),
	STAMP_COPY(4),
	STAMP_DRAFT(5),
	STAMP_EXTENDED(6),
	STAMP_FAX(7),
	STAMP_FAXED(8),
	STAMP_IMPORTANT(9),
	STAMP_INVOICE(10),
	STAMP_NOTICE(11),
	STAMP_OFFICIAL(12),
	STAMP_ON_FILE(13),
	STAMP_PAID(14),
	STAMP_PASSED(15),
	STAMP_PENDING(16),
	STAMP_PROCESSED(17),
	STAMP_RECEIVED(18),
	STAMP_REJECTED(19),
	STAMP_RELEASE(20),
	STAMP_SENT(21),
	STAMP_SHIPPED(22),
	STAMP_TOP_SECRET(23),
	STAMP_URGENT(24),
	STAMP_VOID(25);

	///////////////////////////////////////////////////////////////
	private int value;
	private static HashMap<Integer, AnnRubberStampType> valueMap;

	private static HashMap<Integer, AnnRubberStampType> getValueMap()
	{
		if (valueMap == null)
		{
			synchronized (AnnRubberStampType.class)
			{
				if (valueMap == null)
				{
					valueMap = new HashMap<Integer, AnnRubberStampType>();
				}
			}
		}

		return valueMap;
	}

	public static AnnRubberStampType forValue(int value)
	{
		return getValueMap().get(value);
	}

	///////////////////////////////////////////////////////////////
	AnnRubberStampType(int code)
	{
		this.value = code;
		// valueMap has no initializer, so it is still null while the constants are built and
		// getValueMap creates it on first use; an initializer would run after the constants and
		// discard every entry.
		getValueMap().put(code, this);
	}

	public int getValue()
	{
		return value;
	}
}
