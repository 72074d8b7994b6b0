/*
 * Gson reply with two lists of name and URL pairs under data.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The server's init-before reply: the agreements' names and URLs.
 */
public class InitBeforeBean extends BaseDataV2 {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private GameAgreementTips gameAgreementTips;
        private UserOnceDetailDTO userOnceDetail;

        public GameAgreementTips getGameAgreementTips() {
            return gameAgreementTips;
        }

        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        public static class GameAgreementTips {
            /**
             * null when the key is missing; an empty JSON array gives an empty list.
             */
            private List<Keyword> keyword;

            public List<Keyword> getKeyword() {
                return keyword;
            }

            public static class Keyword {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }

        public static class UserOnceDetailDTO {
            private List<Keyword> keyword;

            public List<Keyword> getKeyword() {
                return keyword;
            }

            /**
             * Extends GameAgreementTips.Keyword, so Gson fills the inherited name and url, and
             * both lists expose the same getters.
             */
            public static class Keyword extends GameAgreementTips.Keyword {
            }
        }
    }
}
