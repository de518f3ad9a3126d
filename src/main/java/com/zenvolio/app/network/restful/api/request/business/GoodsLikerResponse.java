/*
 * Reply listing a goods item's likers. Each PraiseInfos entry is a serializable user summary with
 * an id, nickname, signature, image path, sex code and creation time.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The users who liked a goods item.
 */
public class GoodsLikerResponse extends AbstractResponse {

    private List<PraiseInfos> likers;

    public List<PraiseInfos> getLikers() {
        return likers;
    }

    /**
     * Static nested, so entries exist independently of the enclosing response.
     */
    public static class PraiseInfos implements Serializable {
        private long rid;
        private String nickname;
        private String signature;
        private String img_path;
        /**
         * A bare int code; its values are not defined in this class.
         */
        private int sex;
        private long createTime;

        public long getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public String getImg_path() {
            return img_path;
        }

        public int getSex() {
            return sex;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
