package com.valmefen.dto.order;

import com.valmefen.fw.dto.BaseDto;

import enet.cnt.jdbc.dto.Transferable;

/**
 * 주문에 사용된 상품권 한 줄 (giftcert_no) 또는 그 갯수 (cnt)
 */
public class OrderDetailListDto extends BaseDto implements Transferable {

	/** 상품권 번호 */
	private String giftcertNo;
	/** 상품권 갯수 */
	private Long cnt;

	public String getGiftcertNo() {
		return giftcertNo;
	}

	public void setGiftcertNo(String giftcertNo) {
		this.giftcertNo = giftcertNo;
	}

	public Long getCnt() {
		return cnt;
	}

	public void setCnt(Long cnt) {
		this.cnt = cnt;
	}
}
