// Stand-in for the sign-in and billing service's platform enum: the two sign-in platforms.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX
}
