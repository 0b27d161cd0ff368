/*
 * Defines four platforms, each with a display name, and a nested enum of actions, each bound to
 * one platform. Both enums offer a reverse lookup from their display text that returns null when
 * nothing matches. Actions answer supports(platform) by overriding a shared base method. A
 * constant returns true for its own platform and otherwise defers to the base, which throws, so a
 * mismatch surfaces as UnsupportedOperationException rather than false. The QQ handler calls
 * supports to check that the action passed to it fits QQ.
 */
package com.soldalin.socialshare.c;

public enum  Platform {

    SINA("新浪微博"),QQ("腾讯QQ"), WEIXIN("微信"), ALI("支付宝");

    /**
     * Text the platform is shown with, and the key fromDisplayName matches against; if two
     * constants shared a value, the one checked earlier would win.
     */
    private String displayName;

    Platform(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Compares the argument with each display name in the order QQ, WEIXIN, SINA, ALI and returns
     * the first match. The constant's name is the receiver of equals, so a null argument, like any
     * unknown text, matches nothing and yields null; e.g. fromDisplayName(WEIXIN.getDisplayName())
     * returns WEIXIN.
     */
    public static Platform fromDisplayName(String displayName) {
        Platform platform = null;
        if (QQ.getDisplayName().equals(displayName)) {
            platform = QQ;
        } else if (WEIXIN.getDisplayName().equals(displayName)) {
            platform = WEIXIN;
        } else if (SINA.getDisplayName().equals(displayName)) {
            platform = SINA;
        }else if (ALI.getDisplayName().equals(displayName)) {
            platform = ALI;
        }
        return platform;
    }

    /**
     * Each action belongs to exactly one Platform; PAY_WX belongs to WEIXIN and PAY_ALI to ALI.
     */
    public enum PlatformAction {

        /**
         * Each constant overrides supports with one identity check on its own platform and falls
         * through to the throwing base method for every other platform.
         */
        SINA_LOGIN("微博登录") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == SINA) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        SINA_SHARE("微博分享") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == SINA) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        QQ_LOGIN("QQ登录") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == QQ) {
                    return true;
                }
                return super.supports(platform);
            }
        },

        QQ_FRIEND("QQ好友") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == QQ) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        QQ_QZONE("QQ空间") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == QQ) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        WX_LOGIN("微信登录") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        WX_SESSION("微信好友") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        WX_TIMELINE("微信朋友圈") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        WX_FAVORITE("微信收藏") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        PAY_WX("微信支付") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        PAY_ALI("支付宝支付") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == ALI) {
                    return true;
                }
                return super.supports(platform);
            }
        };

        /**
         * Set once by the constructor and matched by fromLabel.
         */
        private String label;

        /**
         * Linear equals chain over every constant's label that returns the first match, or null
         * when label is null or unknown; a new constant needs its own branch here, or fromLabel
         * can never return it.
         */
        public static PlatformAction fromLabel(String label) {
            PlatformAction platformAction = null;
            if (SINA_LOGIN.getLabel().equals(label)) {
                platformAction = SINA_LOGIN;
            }else if (SINA_SHARE.getLabel().equals(label)) {
                platformAction = SINA_SHARE;
            }else if (QQ_LOGIN.getLabel().equals(label)) {
                platformAction = QQ_LOGIN;
            } else if (QQ_FRIEND.getLabel().equals(label)) {
                platformAction = QQ_FRIEND;
            } else if (QQ_QZONE.getLabel().equals(label)) {
                platformAction = QQ_QZONE;
            } else if (WX_LOGIN.getLabel().equals(label)) {
                platformAction = WX_LOGIN;
            } else if (WX_SESSION.getLabel().equals(label)) {
                platformAction = WX_SESSION;
            } else if (WX_TIMELINE.getLabel().equals(label)) {
                platformAction = WX_TIMELINE;
            } else if (WX_FAVORITE.getLabel().equals(label)) {
                platformAction = WX_FAVORITE;
            }else if (PAY_WX.getLabel().equals(label)) {
                platformAction = PAY_WX;
            }else if (PAY_ALI.getLabel().equals(label)) {
                platformAction = PAY_ALI;
            }
            return platformAction;
        }

        // each action only accepts its own platform; any other platform ends up here
        public boolean supports(Platform platform) {
            // A null platform fails every override's check and then throws NullPointerException
            // here, because getDisplayName is called on it.
            throw new UnsupportedOperationException("platform " + platform.getDisplayName() + "do not support " + getLabel());
        }

        public String getLabel() {
            return label;
        }

        PlatformAction(String label) {
            this.label = label;
        }
    }
}
