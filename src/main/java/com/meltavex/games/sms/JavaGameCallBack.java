package com.meltavex.games.sms;

/**
 * 提供给java游戏的充值回调接口
 */
public interface JavaGameCallBack {
	
    /**
     * 回调函数定义
     * 
     * @param returnCode    
     *        返回结果码
     * @param reason        
     *        附带信息，如计费关卡号
     *        
     *     返回码说明：
     *        1005 - 返回结果为空，重新充值
     */
	public void getMessageCallBack(int returnCode, String reason);
}
