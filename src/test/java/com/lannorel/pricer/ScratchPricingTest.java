package com.lannorel.pricer;

import com.lannorel.catalog.domain.Product;
import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.common.domain.Money;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.domain.QuoteItem;
import com.lannorel.pricer.service.DiscountInfo;
import com.lannorel.pricer.service.IPriceManager;
import com.lannorel.runtime.Application;
import com.lannorel.session.Session;
import com.lannorel.session.StatefulSessionFactory;

import java.util.Arrays;

import org.junit.Test;

public class ScratchPricingTest {
	@Test
	public void explore() throws Exception {
		Application.getInstance();
		StatefulSessionFactory factory = new StatefulSessionFactory();
		Session session = factory.attachSession();
		com.siebel.data.SiebelDataBean bean = new com.siebel.data.SiebelDataBean(); bean.login("x","SADMIN","SADMIN","ENU");
		com.siebel.data.SiebelBusComp bc = bean.getBusObject("Price List").getBusComp("Price List Item");
		bc.newRecord(false); bc.setFieldValue("Price List Id", "PL"); bc.setFieldValue("Product Id", "P1"); bc.setFieldValue("List Price", "120"); bc.writeRecord();
		IPriceManager pm = session.getPriceManager(); pm.setPriceListId("PL"); pm.putContextEntry("Currency Code", "USD");
		ProductInfo p = new ProductInfo();
		p.setId("P1"); p.setProductId("P1"); p.setUnitPrice(new Money("10"));
		try { pm.updatePricingItemPrices(Arrays.asList(p)); System.out.println("items: " + p.getListPrice() + " " + p.getNetPrice() + " " + p.getPriceWaterfall().length); } catch (Exception e) { e.printStackTrace(); }
		try { pm.updatePrices(Arrays.asList(p)); System.out.println("products: " + p.getListPrice() + " " + p.getNetPrice()); } catch (Exception e) { e.printStackTrace(); }
		Quote q = new Quote(); q.setId("Q1"); q.setPriceListId("PL"); q.setAccountId("A");
		QuoteItem i = new QuoteItem(); i.setId("I1"); i.setProductId("P1"); i.setQuantity(2); i.setListPrice(new Money("100")); i.setNetPrice(new Money("90")); i.setDiscountPercent(10f);
		q.addItem(i, "I1");
		try { pm.updatePrices(q); System.out.println("quote: " + i.getListPrice() + " " + i.getNetPrice() + " " + i.getDiscountAmount()+ " " + i.getPriceWaterfall().length); } catch (Exception e) { e.printStackTrace(); }
		DiscountInfo d = new DiscountInfo(); d.setTargetTotal("150");
		try { pm.spreadDiscount(q, d); System.out.println("spread: " + i.getListPrice() + " " + i.getNetPrice() + " " + i.getDiscountAmount()); } catch (Exception e) { e.printStackTrace(); }
		factory.releaseSession(session);
	}
}
