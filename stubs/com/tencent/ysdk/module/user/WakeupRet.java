// Stand-in for the sign-in and billing service's wake-up answer (unused by the callers).
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
