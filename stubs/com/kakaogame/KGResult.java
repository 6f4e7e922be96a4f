// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGResult, the outcome of each call.
package com.kakaogame;

public class KGResult<T> {

    public static final int SUCCESS = 200;

    private final int code;
    private final String description;
    private final T content;

    KGResult(int code, String description, T content) {
        this.code = code;
        this.description = description;
        this.content = content;
    }

    static <T> KGResult<T> success(T content) {
        return new KGResult<>(SUCCESS, "Success", content);
    }

    static <T> KGResult<T> failure(int code, String description) {
        return new KGResult<>(code, description, null);
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return description;
    }

    public T getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "KGResult{code=" + code + ", description=" + description + ", content=" + content + "}";
    }
}
