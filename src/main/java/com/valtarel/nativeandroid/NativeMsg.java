/*
 * Defines the message types exchanged between Android and Unity as enum constants with fixed
 * integer codes. A static reverse map lets getType turn a received integer back into its constant.
 */
package com.valtarel.nativeandroid;

import android.annotation.SuppressLint;

import java.util.HashMap;

// Android - unity 传递的消息类型
public class NativeMsg {

    public enum NativeMsgType {
        NONE(0),
        KAKAO_LOGIN(1),
        KAKAO_LOGOUT(2),
        KAKAO_UNLINK(3),
        KAKAO_INVITABLE_FRIENDS(4),
        KAKAO_INVITE(5),
        KAKAO_REGISTERED_FRIENDS(6),
        KAKAO_GAME_MESSAGE(7),
        KAKAO_ME(8),
        KAKAO_TALK_PROFILE(9),
        KAKAO_BLOCK_DIALOG(10),
        COPY_TO_CLIPBORAD(100),
        RESET(101),
        RESTART(102),
        GCM_TOKEN(103),
        VIBRATION(104),
        VIBRATION_PATTERN(105),
        INIT_KAKAO_SDK(110),
        INIT_EMA_SDK(1000),
        HAS_EMA_GAME_EXIT(1001),
        EMA_CALLBACK(1100),
        EMA_TRY_LOGIN(1101),
        EMA_SUBMIT_LOGIN_GAME_ROLE(1102),
        GAME_EXIT(10000);

        private int value;
        /**
         * Filled once in the static block below; lint's SparseArray suggestion is suppressed here.
         */
        @SuppressLint("UseSparseArrays")
        private static final HashMap<Integer, NativeMsgType> typesByValue = new HashMap<Integer, NativeMsgType>();

        static {
            // Enum constants are built before this block runs, so values() holds all of them;
            // codes are distinct, so no entry overwrites another.
            for (NativeMsgType type : NativeMsgType.values()) {
                typesByValue.put(type.value, type);
            }
        }

        private NativeMsgType(int value) {
            this.value = value;
        }

        /**
         * Returns null for a code with no constant, e.g. getType(11); getType(1000) gives
         * INIT_EMA_SDK.
         */
        public static NativeMsgType getType(int i) {
            return typesByValue.get(i);
        }

        public int getValue() {
            return this.value;
        }
    }
}
