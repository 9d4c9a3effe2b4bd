package com.icbc.ui.seckill.collect;

/**
 * 收藏接口
 * 
 */
public interface CollectInterface {
	/**
	 * 收藏
	 * 
	 * @param param
	 */
	public void goToCollect(CollectParam param);

	/**
	 * 取消收藏
	 * 
	 * @param param
	 */
	public void cancelCollect(CollectParam param);

	/**
	 * 查询有无收藏该商品
	 * 
	 * @param param
	 */
	public void queryCollect(CollectParam param);

	/**
	 * These are lifecycle hooks that the controller forwards to its model.
	 */
	public void start();

	public void stop();
}
