package ynt.proj.bean;

import java.util.ArrayList;

/**
 * One store block of a cart with its goods, filled in code from the cart reply.
 */
public class Merchants {
	private String id;
	private String name;
	private boolean check;
	/**
	 * Null until setGoods; getGoods hands out this same list, so changes to it change the store
	 * block.
	 */
	private ArrayList<Goods> goods;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public ArrayList<Goods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}
}
