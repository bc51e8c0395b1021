// Plain stand-in for the WeChat SDK (sign-in and billing, not rebuilt): the pay answer.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
