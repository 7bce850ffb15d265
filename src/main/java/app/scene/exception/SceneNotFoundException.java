/*
 * Checked exception whose message wraps the missing scene name, e.g. "Scene(home) not found." for
 * home.
 */
package app.scene.exception;

import text.StringBuilders;

/**
 * 场景定义未找到
 */
public final class SceneNotFoundException extends Exception {
    /**
     * 构造方法
     *
     * @param sceneName 场景名
     */
    public SceneNotFoundException(String sceneName) {
        super(
                StringBuilders.concat("Scene(", sceneName, ") not found."));
    }
}
