package com.lannorel.common.template;

/**
 * Fabrika tasarım desenini belirlenmiş bir yapı içinde kullanmak için
 * bir arayüz.
 */
public interface IFactory<T, ID> {

	public T create(ID id);
}
