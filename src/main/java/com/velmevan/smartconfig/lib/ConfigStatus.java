/*
 * Holds one configuration result: a success count or a device MAC.
 */
package com.velmevan.smartconfig.lib;

public class ConfigStatus{
    //设备配置成功数目，只对多设备配置有效
    public int successAmount;
    //设备的MAC地址，只对单设备配置有效
    public String mac;
}
