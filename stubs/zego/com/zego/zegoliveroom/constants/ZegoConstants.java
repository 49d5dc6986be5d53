// Stand-in for the Zego live-room SDK (not served): the constants a room login, publish and pause use.
package com.zego.zegoliveroom.constants;

public final class ZegoConstants {
    private ZegoConstants() {
    }

    public static final class RoomRole {
        public static final int Anchor = 1;
        public static final int Audience = 2;
    }

    public static final class PublishFlag {
        public static final int JoinPublish = 0;
        public static final int MixStream = 2;
        public static final int SingleAnchor = 4;
    }

    public static final class StreamUpdateType {
        public static final int Added = 2001;
        public static final int Deleted = 2002;
    }

    public static final class ModuleType {
        public static final int AUDIO = 4;
    }
}
