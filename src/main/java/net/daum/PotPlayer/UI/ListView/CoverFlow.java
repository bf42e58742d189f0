package net.daum.PotPlayer.UI.ListView;

/**
 * The cover-flow list of casts; its owner is told when the list has been scrolled to its end.
 */
public class CoverFlow {

    public interface ICoverFlowInterface {
        void OnCoverFlowLastScroll();
    }
}
