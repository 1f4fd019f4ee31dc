/*
 * Scans com.lc.ibps during bean-definition registration for interfaces extending IDao or IQueryDao
 * and registers one bean per interface whose instance is a DaoProxy built on demand. A definition
 * already registered under the same name is left in place.
 */
package com.lc.ibps.base.framework.persistence.dao;

import java.beans.Introspector;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Registers one DaoProxy bean per DAO interface (extending IDao or IQueryDao) under com.lc.ibps,
 * named like the interface with a lower-case first letter.
 */
@Component
public class DaoRegistrar implements BeanDefinitionRegistryPostProcessor {
	@Override
	public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
		// Default filters are off and the override admits interfaces, which the scanner would
		// otherwise reject, as long as they are top-level or static nested.
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
			@Override
			protected boolean isCandidateComponent(AnnotatedBeanDefinition bd) {
				return bd.getMetadata().isInterface() && bd.getMetadata().isIndependent();
			}
		};
		scanner.addIncludeFilter(new AssignableTypeFilter(IDao.class));
		scanner.addIncludeFilter(new AssignableTypeFilter(IQueryDao.class));
		// Cast because DaoProxy later fetches the template bean from it; the registry must also be
		// a bean factory.
		BeanFactory beanFactory = (BeanFactory) registry;
		for (BeanDefinition candidate : scanner.findCandidateComponents("com.lc.ibps")) {
			String className = candidate.getBeanClassName();
			// The base interfaces match their own assignable filters and get no bean.
			if (className.equals(IDao.class.getName()) || className.equals(IQueryDao.class.getName())) {
				continue;
			}
			Class<?> dao = ClassUtils.resolveClassName(className, getClass().getClassLoader());
			// Introspector keeps names whose first two letters are capitals: FooDao becomes
			// fooDao, but IFooDao stays IFooDao.
			String name = Introspector.decapitalize(dao.getSimpleName());
			if (!registry.containsBeanDefinition(name)) {
				registry.registerBeanDefinition(name, definition(dao, beanFactory));
			}
		}
	}

	private static <T> RootBeanDefinition definition(Class<T> dao, BeanFactory beanFactory) {
		// The supplier defers DaoProxy.create, and with it resolving the PO type, until the bean
		// is first created.
		return new RootBeanDefinition(dao, () -> DaoProxy.create(dao, beanFactory));
	}

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
		// the definitions are complete after registration
	}
}
