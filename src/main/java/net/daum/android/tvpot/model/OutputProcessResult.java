package net.daum.android.tvpot.model;

/**
 * Encoding state of an uploaded video (PROCESSING, WAIT_FINISH, DONE, ERROR_START, ERROR_ENCODING)
 * and its progress in percent.
 */
public class OutputProcessResult {

    private String state;
    private int process;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
