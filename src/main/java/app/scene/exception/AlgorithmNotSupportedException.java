/*
 * Checked exception whose message names the algorithm the current scene cannot run, e.g.
 * "Algorithm(X) not supported in current scene." for X.
 */
package app.scene.exception;

import text.StringBuilders;

/**
 * 当前场景不支持该算法时抛出的异常
 */
public final class AlgorithmNotSupportedException extends Exception {
    /**
     * 构造方法
     *
     * @param algorithm 算法类别名
     */
    public AlgorithmNotSupportedException(String algorithm) {
        super(StringBuilders.concat("Algorithm(", algorithm,
                ") not supported in current scene."));
    }
}
