package com.lannorel.common.util;

import com.lannorel.common.exceptions.LannorelErrorInfo;

import java.lang.reflect.Constructor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Verilen isim ve parametre türünü kullanarak dinamik nesne yaratılması için
 * gerekli olan factory sınıfı.
 */
public class DynamicFactory<T> {

	protected static final Log logger = LogFactory
			.getLog(DynamicFactory.class);

	private Class<? extends T> componentTypeClass;

	private Constructor<? extends T> constructor;

	private Class<?>[] parameterTypes;

	/**
	 * DynamicFactory nesnesi oluşturmak için gerekli parametreler.
	 * 
	 * @param className
	 *            Sınıf ismi, full name(paket1.paket2.paketn...sınıf)
	 * @param parameterTypes
	 *            dışarıdan dinamik factory ile nesne yaratmak istediğinde
	 *            constructor objetlerinin ihtiyacı olan parametrelerin türü.
	 */
	public DynamicFactory(String className, Class<?>... parameterTypes) {

		// clone dışarıdan gelen listesi
		this.parameterTypes = parameterTypes.clone();

		// sınıfı yükle ve constructora eriş
		setClassName(className);
	}

	/**
	 * Yaratılmak istenen nesnenin tam sınıf(paket dahil) ismi.
	 */
	public String getClassName() {
		return getComponentTypeClass().getName();
	}

	/**
	 * Yaratılacak olan nesneyi belirleyen yeni sınıfı ayarlamak için
	 * kullanılır.
	 * 
	 * @param className
	 *            Sınıf ismi, full name(paket1.paket2.paketn...sınıf)
	 */
	public void setClassName(String className) {

		try {
			constructor = (Constructor<? extends T>) ClassUtils
					.getConstructor(className, parameterTypes);
		} catch (Throwable e) {
			throw new LannorelInstantiationException(e, new LannorelErrorInfo(
					LannorelInstantiationException.CREATE_FAILED, className));
		}

		this.componentTypeClass = constructor.getDeclaringClass();
	}

	/**
	 * Alınan constructor referansını ve parametreleri kullanarak verilen ismi
	 * kullanarak nesne yaratır.
	 * 
	 * @param parameters
	 *            dışarıdan dinamik factory ile nesne yaratmak istediğinde
	 *            constructor objetlerin ihtiyacı olan parametreler.
	 * @return yaratılmış nesneye ait referans.
	 */
	protected T create(Object... parameters) {
		return ClassUtils.create(constructor, parameters);
	}

	/**
	 * Yaratılmış olabilecek sınıfın tipini döner.
	 */
	public Class<? extends T> getComponentTypeClass() {
		return componentTypeClass;
	}
}
