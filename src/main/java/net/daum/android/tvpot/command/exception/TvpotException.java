package net.daum.android.tvpot.command.exception;

/**
 * A failed request: the status the server answered and its message.
 */
public class TvpotException extends Exception {

    private int status;
    private String buttonTitle;

    public TvpotException() {
        super();
    }

    public TvpotException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }
}
