package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The users who liked a goods item.
 */
public class GoodsLikerResponse extends AbstractResponse {

    private ArrayList<PraiseInfos> praiseInfos;

    public ArrayList<PraiseInfos> getPraiseInfos() {
        return praiseInfos;
    }

    public static class PraiseInfos implements Serializable {
        private String nickname;
        private String signature;
        private String img_path;
        private int sex;
        private long createTime;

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
