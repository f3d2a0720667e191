/*
 * Checked exception carrying one of the numeric codes below and an optional detail. getMessage
 * returns only that detail, so it is null after the one-argument constructor, which is why the
 * update tasks test it before logging.
 */
package unnamed;

public class UpdateException extends Exception {
	private String detail;

	public UpdateException(int errorCode) {
		this.errorCode = errorCode;
	}

	public UpdateException(int errorCode, String detail) {
		this.errorCode = errorCode;
		this.detail = detail;
	}

	private int errorCode = 0;

	public int getErrorCode() {
		return errorCode;
	}

	public static final int UPDATE_NETWORK_NOT_AVAILABLE = 1;
	public static final int UPDATE_RESPONSE_RETURN_IO_ERROR = 2;
	public static final int UPDATE_RESPONSE_STATUS_CODE_ERROR = 3;
	public static final int UPDATE_PARSER_BUILDER_ERROR = 4;
	public static final int UPDATE_PARSE_RETURN_STREAM_NULL_ERROR = 5;
	public static final int UPDATE_PARSE_DATA_FORMAT_ERROR = 6;
	public static final int UPDATE_PARSE_DATA_DATE_ERROR = 7;
	public static final int UPDATE_PARSE_DATA_IO_ERROR = 8;

	@Override
	public String getMessage() {
		return detail;
	}
}
