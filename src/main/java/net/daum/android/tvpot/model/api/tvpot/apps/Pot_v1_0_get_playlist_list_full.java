/*
 * Models a playlist response. The outer class keeps a flat List of PlaylistBean, and each
 * PlaylistBean can nest further PlaylistBeans through sub_playlist_list, forming a tree. Apart
 * from accessors, the only logic is the static getPlaylistids, which walks one level of a list and
 * joins the ids of entries whose is_group flag is false. The constructors set only id and,
 * optionally, name; every other field keeps its Java default until a setter runs.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.BaseListBean;
import net.daum.android.tvpot.model.CommonResult;

public class Pot_v1_0_get_playlist_list_full extends CommonResult {


    private List<PlaylistBean> list;

    public List<PlaylistBean> getList() {
        return list;
    }

    public void setList(List<PlaylistBean> list) {
        this.list = list;
    }

    /**
     * 　id          int　     플레이리스트 아이디
     * 　name	    string	    플레이리스트 이름
     * 　clip_count	    int　    해당 플레이리스트에 묶인 클립 개수
     * 　　　
     * parent_id	    int	상위 플레이리스트 아이디
     * seq	int	    플레이리스트 순서 번호
     * is_fold	boolean	폴더 접근 여부를 나타냅니다.
     * is_group	boolean	그룹 여부를 나타냅니다.
     * total_clip_cnt	int	전체 클립 개수를 나타냅니다.
     * <p/>
     * sub_playlist_list	배열	하위 플레이리스트( 그룹이 아닌 겨우는 값 없음)
     */

    public static class PlaylistBean extends BaseListBean {

        private int id;
        private String name;
        private int clip_count;
        private boolean is_fold;
        private boolean is_group;
        private int seq;
        private int total_clip_cnt;
        /**
         * Children of the same type, so the structure can nest to any depth. It stays null unless
         * set, and getPlaylistids never descends into it.
         */
        private List<PlaylistBean> sub_playlist_list;

        public PlaylistBean() {

        }

        /**
         * Sets only id: name stays null, both counts and seq stay 0, and both flags stay false.
         */
        public PlaylistBean(int id) {
            this.id = id;
        }

        public PlaylistBean(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Although it is declared after the constructors, it still starts at 0 and keeps that
         * value until setParent_id runs.
         */
        private int parent_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getClip_count() {
            return clip_count;
        }

        public void setClip_count(int clip_count) {
            this.clip_count = clip_count;
        }

        public boolean isIs_fold() {
            return is_fold;
        }

        public void setIs_fold(boolean is_fold) {
            this.is_fold = is_fold;
        }

        public boolean isIs_group() {
            return is_group;
        }

        public void setIs_group(boolean is_group) {
            this.is_group = is_group;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public int getTotal_clip_cnt() {
            return total_clip_cnt;
        }

        public void setTotal_clip_cnt(int total_clip_cnt) {
            this.total_clip_cnt = total_clip_cnt;
        }

        public List<PlaylistBean> getSub_playlist_list() {
            return sub_playlist_list;
        }

        public void setSub_playlist_list(List<PlaylistBean> sub_playlist_list) {
            this.sub_playlist_list = sub_playlist_list;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }


        /**
         * 그룹이 아닌 재생목록의 아이디를 쉼표로 이어 붙여 반환합니다.
         */
        public static String getPlaylistids(List<PlaylistBean> playlistList) {
            // Starts empty, so an empty list yields an empty string. A null list makes the
            // for-each throw a NullPointerException before anything is returned.
            String ids = "";
            for (PlaylistBean playlist : playlistList) {
                // 그룹인 경우는 제외함.
                boolean isAddAble = !playlist.is_group;
                if (isAddAble) {
                    // A comma follows each added id, so any non-empty result ends in one. Entries
                    // with ids 3, 7 (a group) and 9 give "3,9,".
                    ids += playlist.id + ",";
                }
            }
            return ids;
        }

    }
}
