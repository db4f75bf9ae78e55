package com.lannorel.common.util;

import com.lannorel.common.exceptions.LannorelErrorInfo;

import java.lang.reflect.Constructor;

/**
 * Nesneleri reflection ile dinamik yaratmak için kullanılan sınıf.
 */
public class ClassUtils {

	/**
	 * Verilen ismi kullanarak Class yaratmak için kullanılır.
	 * 
	 * @param className
	 *            Sınıf ismi, full name(paket1.paket2.paketn...sınıf)
	 * @return Constructor Yaratılmış olabilecek sınıfın constructor
	 *         referansı
	 */
	public static <T> Constructor<?> getConstructor(String className,
			Class<?>... parameterTypes) {

		try {

			// load the specific class which we will instantiate
			@SuppressWarnings("unchecked")
			Class<? extends T> componentTypeClass = (Class<? extends T>) Class
					.forName(className);

			Constructor<?> constructor = componentTypeClass
					.getConstructor(parameterTypes);

			if (constructor == null)
				throw new InstantiationException("Constructor not found.");

			return constructor;

		} catch (ClassNotFoundException e) {

			throw new LannorelInstantiationException(e, new LannorelErrorInfo(
					LannorelInstantiationException.CLASS_NOT_FOUND, className));

		} catch (Throwable e) {

			throw new LannorelInstantiationException(e, new LannorelErrorInfo(
					LannorelInstantiationException.CONSTRUCTOR_NOT_FOUND,
					className));
		}
	}

	/**
	 * Daha önce alınmış olan constructor referansını ve parametreleri
	 * kullanarak verilen ismi kullanarak nesne yaratır.
	 * 
	 * @param parameters
	 *            dışarıdan dinamik factory ile nesne yaratmak istediğinde
	 *            constructor objetlerin ihtiyacı olan parametreler.
	 * @return yaratılmış nesneye ait referans.
	 */
	public static <T> T create(Constructor<? extends T> constructor,
			Object... parameters) {

		Class<? extends T> declaringClass = constructor.getDeclaringClass();

		try {

			// create new instance of the class by calling constructor
			T newObject = constructor.newInstance(parameters);

			return newObject;

		} catch (Throwable e) {
			throw new LannorelInstantiationException(e, new LannorelErrorInfo(
					LannorelInstantiationException.CREATE_FAILED, declaringClass
							.getName()));
		}
	}

}
