/*
 * Two constants, RETAIN and DELETE, with no fields or behavior attached.
 */
package app.retention;

/**
 * 文件保留策略枚举
 */
public enum FileRetentionPolicy {
    RETAIN,

    DELETE
}
