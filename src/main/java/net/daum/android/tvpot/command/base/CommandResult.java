package net.daum.android.tvpot.command.base;

/**
 * Outcome of one background load. Command.onLoadFinished treats RESULT_SUCCESS with a null result
 * as a failure.
 */
public class CommandResult<D> {
	
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL = 1;
	
	private int resultState; // 서버에서 받아온 데이터가 성공인지 실패인지
	private D result; // 서버 에서 받아온 결과 결과가 없으면 null
	private Exception exception; // 발생한 exception, 없으면 null;
	
	public CommandResult(
			int resultState,
			D result,
			Exception exception){
		this.resultState = resultState;
		this.result = result;
		this.exception = exception;
	}

	public int getResultState() {
		return resultState;
	}

	public D getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}
}
