package belvira;

/**
 * Unchecked library exception carrying a RasterExceptionCode.
 */
public class RasterException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private final RasterExceptionCode code;

	public RasterException(String message, RasterExceptionCode code)
	{
		super(message);
		this.code = code;
	}

	public RasterException(RasterExceptionCode code)
	{
		this(code.name(), code);
	}

	public RasterExceptionCode getCode()
	{
		return code;
	}

	/**
	 * Native calls return a negative code on failure.
	 */
	public static void checkErrorCode(int nativeResult)
	{
		if (nativeResult < 0)
			throw new RasterException("Native error " + nativeResult, RasterExceptionCode.FAILURE);
	}

	/**
	 * Wraps any failure; a RasterException is returned as it is.
	 */
	public static RasterException fromThrowable(Throwable t)
	{
		if (t instanceof RasterException)
			return (RasterException) t;
		RasterException e = new RasterException(String.valueOf(t.getMessage()), RasterExceptionCode.FAILURE);
		e.initCause(t);
		return e;
	}
}
