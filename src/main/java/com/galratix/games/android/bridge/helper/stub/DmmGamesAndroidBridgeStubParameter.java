/*
 * Gson target for the stub bridge's "callback" object, which names a class and a method. Callback
 * resolves both by reflection and turns each lookup failure into null instead of an exception.
 */
package com.galratix.games.android.bridge.helper.stub;

import com.google.gson.annotations.SerializedName;
import com.galratix.games.util.StringUtil;

import java.lang.reflect.Method;

/**
 * ゲームエンジンを使用しないゲーム向けのブリッジパラメータクラス
 */
public class DmmGamesAndroidBridgeStubParameter {

    @SerializedName(value = "callback")
    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public static class Callback {
        @SerializedName(value = "className")
        private String className;

        @SerializedName(value = "methodName")
        private String methodName;

        private Class getClassForName() {
            if (StringUtil.isEmpty(className)) {
                return null;
            }
            try {
                return Class.forName(className);
            } catch (Throwable e) {
                return null;
            }
        }

        public String getClassName() {
            return className;
        }

        public Method getMethod() {
            Class clazz = getClassForName();
            // Null is returned when the method name is empty or the class cannot be loaded, and
            // the stub helper's sendCallback then does nothing.
            if (StringUtil.isEmpty(methodName) || clazz == null) {
                return null;
            }
            try {
                // Only a public method that takes exactly one String parameter matches, including
                // one the class inherits.
                return clazz.getMethod(methodName, String.class);
            } catch (Throwable e) {
                return null;
            }
        }

        public String getMethodName() {
            return methodName;
        }
    }
}
