/*
 * Callbacks a player implementation sends to observers: streaming start, preparing, buffering
 * percent, pause and resume, play-time updates, and error or completion with a reason code.
 */
package net.daum.PotPlayer.playerwrapper;

public interface IPlayerWrapperListener {
    void onStartStreaming();
    void onPreparing();
    void onError(PlayerWrapper.ErrorType errorType);
    void onCompleted(PlayerWrapper.CompleteType completeType);
    void onBuffering(int percent);
    void onPaused();
    void onResumed();
    void onChangedPlayTime(int nCurrent, int nTotal);
}
