/*
 * Defines eight order states with codes 0 to 7 and maps each code to a display name and a
 * background drawable through parallel arrays indexed by that code.
 */
package com.dorbelia.tma.view;

import com.dorbelia.tma.goodscz.R;

public enum OrderStatus {
	SAVED(0),      //已保存
	PUBLISHED(1),  //待抢单
	ROBBED(2),     //待发单
	BILLED(3),     //待发货
	DELIVERIED(4), //待收货
	FINISHED(5),   //已完成
	DELETED(6),    //删除
	CANCELED(7);   //取消
	
	
	private static String[] nameArr = new String[] {"已保存", "待抢单", "待发单", "待发货", "待收货", "已完成", "已删除", "已取消"};
	/**
	 * -1 marks SAVED and DELETED as having no background, so callers of getStatusBg must check for
	 * -1 before using the result as a resource id.
	 */
	private static int[] bgImgArr = new int[]{-1,
												R.drawable.order_status_wait_rob_bg, 
												R.drawable.order_status_wait_bill_bg, 
												R.drawable.order_status_wait_delivery_bg, 
												R.drawable.order_status_wait_sign_bg, 
												R.drawable.order_status_finished_bg, 
												-1,
												R.drawable.order_status_cancel_order_bg};
	
	
	//将私有变量设置为数字，便于使用
    private int value = 0;

    //构造函数写成私有，避免通过new来创建对象,对象直接通过静态变量的形式赋值
    private OrderStatus(int value) {
        this.value = value;
    }
    
    //在获取value时,为了获取方便,可以直接写成public int value() 方法，或者写成get方法
    public int value() {
        return this.value;
    }
    public int getStatusBg(){
    	// The bounds match the eight entries in each array, so a new constant needs an entry in
    	// both arrays and new limits here.
    	if(value<0||value>7){//不存在的东西
    		return -1;
    	}
    	return bgImgArr[value];
    }
    public String getStatusName(){
    	if(value<0||value>7){//不存在的东西
    		return "异常状态";
    	}
    	return nameArr[value];
    }
    public static String getStatusName(Integer orderStatus){
    	if(orderStatus==null||orderStatus<0||orderStatus>7){//不存在的东西
    		return "异常状态";
    	}
    	return nameArr[orderStatus];
    }
    
    /**
     * Overloads the built-in valueOf(String). Null and codes outside 0 to 7 both yield SAVED,
     * while getStatusName(Integer) returns the abnormal-status text for the same input; for
     * example, 9 maps to SAVED here.
     */
    public static OrderStatus valueOf(Integer orderStatus){
    	orderStatus = (orderStatus==null)?0:orderStatus;
    	switch (orderStatus) {
			case 0:
				return OrderStatus.SAVED;
			case 1:
				return OrderStatus.PUBLISHED;
			case 2:
				return OrderStatus.ROBBED;
			case 3:
				return OrderStatus.BILLED;
			case 4:
				return OrderStatus.DELIVERIED;
			case 5:
				return OrderStatus.FINISHED;
			case 6:
				return OrderStatus.DELETED;
			case 7:
				return OrderStatus.CANCELED;
			default:
				return OrderStatus.SAVED;
		}
    }
}
