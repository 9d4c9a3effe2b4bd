package com.icbc.im.center;

/**
 * 效果监视中心 数据监听接口
 * 
 */
public interface DataListener {
    /**
     * 数据监听方法接口
     * 
     * @param datatype
     *            数据类型
     * @param actType
     *            行为类型(从参数值上看，如果 ACT_TYPE_OPERATION_SUCCEED 和 ACT_TYPE_OPERATION_FAILED
     *            也被认为是ACT_TYPE_OPERATION_UPDATE的一个子行为)
     * @param data
     *            附带数据
     */
    void onUpdateData(int datatype, int actType, Object data);

    /**
     * 从监视中心中当前注册的监听器列表中剔除及释放过期的节点
     */
    void onReleaseListener();
}
