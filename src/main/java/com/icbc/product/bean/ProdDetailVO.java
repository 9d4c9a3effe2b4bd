/*
 * Groups the sections of a product detail. Each section object is created when the field is
 * declared, so its getter returns a non-null object unless a setter has replaced it with null. The
 * setters swap whole section objects, and callers change fields through the objects the getters
 * return.
 */
package com.icbc.product.bean;

public class ProdDetailVO {
	private ProdVO prodVO = new ProdVO();
	private BrandGoldVO brandGoldVO = new BrandGoldVO();
	private PromotionVO promotionVO = new PromotionVO();
	private ActivityVO activityVO = new ActivityVO();
	/**
	 * The field and accessor names use "Vo" here, so the bean property is prodSkuVo, unlike the
	 * "VO" spelling of the other sections.
	 */
	private ProdSkuVO prodSkuVo = new ProdSkuVO();
	private DeliveryVO deliveryVO = new DeliveryVO();
	private EvaluationVO evaluationVO = new EvaluationVO();
	private StoreVO storeVO = new StoreVO();
	private MsgVO msgVO = new MsgVO();

	public ProdVO getProdVO() {
		return prodVO;
	}

	public void setProdVO(ProdVO prodVO) {
		this.prodVO = prodVO;
	}

	public PromotionVO getPromotionVO() {
		return promotionVO;
	}

	public void setPromotionVO(PromotionVO promotionVO) {
		this.promotionVO = promotionVO;
	}

	public ActivityVO getActivityVO() {
		return activityVO;
	}

	public void setActivityVO(ActivityVO activityVO) {
		this.activityVO = activityVO;
	}

	public ProdSkuVO getProdSkuVo() {
		return prodSkuVo;
	}

	public void setProdSkuVo(ProdSkuVO prodSkuVo) {
		this.prodSkuVo = prodSkuVo;
	}

	public DeliveryVO getDeliveryVO() {
		return deliveryVO;
	}

	public void setDeliveryVO(DeliveryVO deliveryVO) {
		this.deliveryVO = deliveryVO;
	}

	public EvaluationVO getEvaluationVO() {
		return evaluationVO;
	}

	public void setEvaluationVO(EvaluationVO evaluationVO) {
		this.evaluationVO = evaluationVO;
	}

	public StoreVO getStoreVO() {
		return storeVO;
	}

	public void setStoreVO(StoreVO storeVO) {
		this.storeVO = storeVO;
	}

	public MsgVO getMsgVO() {
		return msgVO;
	}

	public void setMsgVO(MsgVO msgVO) {
		this.msgVO = msgVO;
	}

	public BrandGoldVO getBrandGoldVO() {
		return brandGoldVO;
	}

	public void setBrandGoldVO(BrandGoldVO brandGoldVO) {
		this.brandGoldVO = brandGoldVO;
	}

	/**
	 * Leaves out brandGoldVO and deliveryVO. evaluationVO prints in the default Object form
	 * because EvaluationVO does not override toString.
	 */
	@Override
	public String toString() {
		return "ProdDetailVO [prodVO=" + prodVO + ", promotionVO=" + promotionVO + ", activityVO=" + activityVO + ", prodSkuVo=" + prodSkuVo + ", evaluationVO=" + evaluationVO + ", storeVO=" + storeVO
				+ ", msgVO=" + msgVO + "]";
	}

}
