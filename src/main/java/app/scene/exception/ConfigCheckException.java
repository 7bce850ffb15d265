/*
 * Checked exception whose message is the given reason followed by ", please check.".
 */
package app.scene.exception;

import text.StringBuilders;

/**
 * 检查失败，消息后附加 ", please check."
 */
public final class ConfigCheckException extends Exception {

    public ConfigCheckException(String reason) {
        super(StringBuilders.concat(reason, ", please check."));
    }
}
