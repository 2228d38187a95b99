// Stand-in for the sign-in and billing service's relation answer (unused by the callers).
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
