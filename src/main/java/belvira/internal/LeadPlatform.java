/*
 * Base64 conversion of byte arrays; decoding uses the MIME decoder, which ignores line breaks.
 */
package belvira.internal;

import java.util.Base64;

public class LeadPlatform
{
	public static byte[] fromBase64String(String value)
	{
		return Base64.getMimeDecoder().decode(value);
	}

	public static String toBase64String(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}
}
