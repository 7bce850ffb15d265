/*
 * Checked exception for a failed biz data query, with the given text after a comma, e.g. "Biz data
 * query failed, orders".
 */
package app.scene.exception;

import text.StringBuilders;

/**
 * BizData 查询失败
 */
public final class BizDataQueryException extends Exception {
    /**
     * 构造方法
     *
     * @param accessName 附加在消息后的说明
     */
    public BizDataQueryException(String accessName) {
        super(StringBuilders.concat("Biz data query failed, ", accessName));
    }
}
