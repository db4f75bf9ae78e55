/*
 * Creates two product records through a session and reads them back through
 * SiebelProductInfoService. Each read returns a ProdInfo with display name, image path and service
 * flag. The service is expected to cache ProdInfo by product id until clearCache. The session is
 * released in finally so a failed assertion does not leave it attached.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lannorel.common.domain.ExtProductInfo;
import com.lannorel.common.service.SiebelProductInfoService;
import com.lannorel.common.service.SiebelProductInfoService.ProdInfo;
import com.lannorel.runtime.Application;
import com.lannorel.session.Session;
import com.lannorel.session.StatefulSessionFactory;

import org.junit.Test;

/** Product information (image, display name) with its cache, from a session. */
public class ProductInfoJobTest {

	@Test
	public void productInfoAndCache() {
		Application.getInstance();
		StatefulSessionFactory factory = new StatefulSessionFactory();
		Session session = factory.attachSession();
		try {
			ExtProductInfo phone = new ExtProductInfo();
			phone.setName("J21 Phone");
			phone.setDisplayName("Smart Phone");
			phone.setImageName("phone");
			phone.setImageExt("png");
			session.getDataManager().create(phone);
			ExtProductInfo support = new ExtProductInfo();
			support.setName("J21 Support");
			support.setServiceFlag(true);
			session.getDataManager().create(support);

			SiebelProductInfoService service = session.getProductInfoService();
			ProdInfo info = service.getProductInfo(phone.getId());
			assertEquals("Smart Phone", info.getDisplayName());
			// The expected path is built from the image name and extension set on the record.
			assertEquals("http://localhost/images/products/phone.png", info.getImagePath());
			assertTrue(!info.isService());
			ProdInfo other = service.getProductInfo(support.getId());
			// With no display name set, the product name is expected as display name, and with no
			// image a default image path.
			assertEquals("J21 Support", other.getDisplayName());
			assertEquals("http://localhost/images/products/no-image.jpg", other.getImagePath());
			assertTrue(other.isService());

			phone.setDisplayName("Phone X");
			session.getDataManager().update(phone);
			// The update does not reach the cache: the same object comes back until clearCache
			// forces a fresh read with the new name.
			assertSame(info, service.getProductInfo(phone.getId()));
			service.clearCache();
			ProdInfo reloaded = service.getProductInfo(phone.getId());
			assertNotSame(info, reloaded);
			assertEquals("Phone X", reloaded.getDisplayName());

			// An id with no record gives null, and so does the two-argument call with partner for
			// an existing product.
			assertNull(service.getProductInfo("1-NONE"));
			assertNull(service.getProductInfo(phone.getId(), "partner"));
		} finally {
			factory.releaseSession(session);
		}
	}
}
