package app.scene.exception;

import reporting.ErrorReporter;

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
        // The scene name sits in parentheses, giving "Scene(X) not found."
        super(
                ErrorReporter.format("Scene(", sceneName, ") not found."));
    }
}
