/*
 * Models one community thread post with its board, author, text, attached files, tags, counters
 * and an emotion record, and converts the threadType string to an enum.
 */
package kr.co.callalin.npaccount.board.result.model;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityUser;

import java.util.List;

@Deprecated
public class NXToyCommunityThread {

    public long threadId;
    public long boardId;
    public String boardTitle;
    public long userId;
    public NXPCommunityUser user;

    public String title;
    public String summary;
    public String thumbnailImageUrl;
    public String content;
    /**
     * Raw type string; pass it to NXToyCommunityThreadType.valueOrNullOf to get NORMAL or SURVEY.
     */
    public String threadType;
    public List<NXToyCommunityThreadFile> files;
    public String createDate;
    public String release;
    public boolean isSticky;

    public List<String> tags;

    /**
     * These counters default to 0 when never set.
     */
    public int readCount;
    public int commentCount;
    public int pictureCount;
    public int videoCount;
    public int likeCount;
    public NXToyCommunityThreadEmotion threadEmotion;
    public int reportCount;

    public static class NXToyCommunityThreadFile {
        public long threadId;
        public long fileId;
        public String orgFilename;
        public String filePath;
        /**
         * Kept as a string as received, not a number.
         */
        public String fileSize;
        public String url;
    }

    /**
     * Pairs a user id and a thread id with one emotion string.
     */
    public static class NXToyCommunityThreadEmotion {
        public long userId;
        public long threadId;
        public String emotion;
    }

    public enum NXToyCommunityThreadType {
        NORMAL, SURVEY;

        @Nullable
        public static NXToyCommunityThreadType valueOrNullOf(String value) {
            NXToyCommunityThreadType result = null;
            if (NXStringUtil.isNull(value))
                return result;
            for (NXToyCommunityThreadType temp: NXToyCommunityThreadType.values()) {
                if (value.equals(temp.name())) {
                    result = temp;
                    break;
                }
            }
            return result;
        }
    }
}
