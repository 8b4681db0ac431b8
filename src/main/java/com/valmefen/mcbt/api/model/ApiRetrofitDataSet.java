package com.valmefen.mcbt.api.model;

/**
 * One push message of the push server: push.title, action.type and action.value (a product number,
 * or a page path when type is "e") and the creation time.
 */
public class ApiRetrofitDataSet {

    private Push push;
    private Action action;
    private String created;

    public Push getPush() {
        return push;
    }

    public Action getAction() {
        return action;
    }

    public String getCreated() {
        return created;
    }

    public static class Push {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class Action {
        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
