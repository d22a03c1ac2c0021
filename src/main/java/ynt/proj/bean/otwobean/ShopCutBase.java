/*
 * Top-level holder for a ShopCutResult plus a message and an int response code. Unlike
 * MainShopRoot it carries no paging fields, and respcode reads 0 until set.
 */
package ynt.proj.bean.otwobean;

public class ShopCutBase {

    private ShopCutResult result;
    private String msg;
    private int respcode;
	public void setResult(ShopCutResult result) {
		this.result = result;
	}
	public ShopCutResult getResult() {
		return result;
	}
	public void setRespcode(int respcode) {
		this.respcode = respcode;
	}
	public int getRespcode() {
		return respcode;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
}
