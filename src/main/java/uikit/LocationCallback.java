package uikit;

import android.content.Context;

/**
 * 第三方获取地址回调接口
 */

public interface LocationCallback {

    // 地址选择回调，参数含义：longitude 经度，latitude 纬度，address 地址具体描述
     void onLocationPicked(Context context, double longitude, double latitude, String address);
}
