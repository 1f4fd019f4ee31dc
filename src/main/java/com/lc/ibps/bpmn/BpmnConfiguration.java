/*
 * Wires the module in one Spring context: an H2 connection pool initialised from schema.sql, a
 * MyBatis session factory and template over the mapper XML, a transaction manager on the same
 * pool, and an Activiti engine whose commands run inside Spring transactions on that pool. Engine
 * expressions resolve Spring beans by name, and engine events go to every Spring bean that listens
 * for them. A memory-only Quartz scheduler holds the repeating reminder job; it is created here
 * but started by the caller.
 */
package com.lc.ibps.bpmn;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.delegate.event.ActivitiEvent;
import org.activiti.engine.delegate.event.ActivitiEventListener;
import org.activiti.engine.impl.cfg.StandaloneProcessEngineConfiguration;
import org.activiti.engine.impl.cfg.TransactionPropagation;
import org.activiti.engine.impl.interceptor.AbstractCommandInterceptor;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandConfig;
import org.activiti.engine.impl.interceptor.CommandInterceptor;
import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.type.JdbcType;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.base.framework.utils.J2CacheUtil;
import com.lc.ibps.bpmn.job.InstReminderJob;

import net.oschina.j2cache.CacheChannel;

/**
 * The program's wiring: H2 with the module's schema, MyBatis over the mapper XML, transactions,
 * Activiti on the same DataSource and transaction, the cache channel and the reminder schedule.
 */
@Configuration
@ComponentScan("com.lc.ibps")
@EnableTransactionManagement(proxyTargetClass = true)
@PropertySource("classpath:application.properties")
public class BpmnConfiguration {

	/**
	 * Used as both job and trigger identity, so BpmnApplication can read the trigger by this name.
	 */
	public static final String REMINDER_JOB = "instReminderJob";

	@Bean(destroyMethod = "forceCloseAll")
	public PooledDataSource dataSource(Environment env) {
		PooledDataSource ds = new PooledDataSource("org.h2.Driver", env.getProperty("db.url"),
				env.getProperty("db.username"), env.getProperty("db.password"));
		// The schema script runs each time the pool bean is created, before any other bean can use
		// the pool.
		DatabasePopulatorUtils.execute(new ResourceDatabasePopulator(new ClassPathResource("schema.sql")), ds);
		return ds;
	}

	@Bean
	public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
		org.apache.ibatis.session.Configuration conf = new org.apache.ibatis.session.Configuration();
		// Underscored columns such as proc_def_id fill camel-case properties such as procDefId;
		// null parameters are sent as JDBC NULL.
		conf.setMapUnderscoreToCamelCase(true);
		conf.setJdbcTypeForNull(JdbcType.NULL);
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		factory.setConfiguration(conf);
		factory.setTypeAliasesPackage("com.lc.ibps.bpmn.persistence.entity");
		factory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath*:mapper/*.xml"));
		return factory.getObject();
	}

	@Bean
	public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
		return new SqlSessionTemplate(sqlSessionFactory);
	}

	@Bean
	public PlatformTransactionManager transactionManager(DataSource dataSource) {
		// Built on the same DataSource as MyBatis and the engine, so all three share one
		// connection per transaction.
		return new DataSourceTransactionManager(dataSource);
	}

	@Bean
	public MessageSource messageSource() {
		ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
		messageSource.setBasename("messages");
		messageSource.setDefaultEncoding("UTF-8");
		return messageSource;
	}

	/**
	 * Exposes the shared j2cache channel as a bean so the context closes it on shutdown.
	 */
	@Bean(destroyMethod = "close")
	public CacheChannel cacheChannel() {
		return J2CacheUtil.getChannel();
	}

	/** Activiti on the module's DataSource; its commands join the Spring transaction. */
	@Bean(destroyMethod = "close")
	public ProcessEngine processEngine(DataSource dataSource, PlatformTransactionManager transactionManager,
			ApplicationContext context) {
		StandaloneProcessEngineConfiguration conf = new StandaloneProcessEngineConfiguration() {
			@Override
			protected CommandInterceptor createTransactionInterceptor() {
				// Replaces the engine's own transaction handling with Spring's; see
				// SpringTransactionInterceptor.
				return new SpringTransactionInterceptor(transactionManager);
			}
		};
		// The proxy hands the engine the connection bound to the current Spring transaction, so
		// engine and MyBatis writes commit or roll back together.
		conf.setDataSource(new TransactionAwareDataSourceProxy(dataSource));
		// The engine then leaves commit and rollback to the surrounding transaction.
		conf.setTransactionsExternallyManaged(true);
		// Engine tables are created or updated when the engine is built.
		conf.setDatabaseSchemaUpdate("true");
		// The engine runs no timers or async jobs itself; the reminder runs through Quartz
		// instead.
		conf.setJobExecutorActivate(false);
		conf.setBeans(new ContextBeans(context));
		conf.setEventListeners(Collections.singletonList(new ContextEventListeners(context)));
		return conf.buildProcessEngine();
	}

	@Bean
	public RepositoryService repositoryService(ProcessEngine processEngine) {
		return processEngine.getRepositoryService();
	}

	@Bean
	public RuntimeService runtimeService(ProcessEngine processEngine) {
		return processEngine.getRuntimeService();
	}

	@Bean
	public TaskService taskService(ProcessEngine processEngine) {
		return processEngine.getTaskService();
	}

	@Bean
	public HistoryService historyService(ProcessEngine processEngine) {
		return processEngine.getHistoryService();
	}

	/** Quartz in memory, running the reminder job on the interval of the settings; started by the start. */
	@Bean(destroyMethod = "shutdown")
	public Scheduler scheduler(Environment env) throws SchedulerException {
		Properties props = new Properties();
		props.setProperty("org.quartz.scheduler.instanceName", "bpmnScheduler");
		// A single worker thread, so no two job runs overlap.
		props.setProperty("org.quartz.threadPool.threadCount", "1");
		// Jobs live only in memory and are scheduled again at each start.
		props.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
		Scheduler scheduler = new StdSchedulerFactory(props).getScheduler();
		// With the default of 60, the first run comes 60 seconds after this bean is built and then
		// one every 60 seconds; the long multiply keeps large intervals from overflowing.
		int interval = env.getProperty("bpm.reminder.interval-seconds", Integer.class, 60);
		scheduler.scheduleJob(JobBuilder.newJob(InstReminderJob.class).withIdentity(REMINDER_JOB).build(),
				TriggerBuilder.newTrigger().withIdentity(REMINDER_JOB)
						.startAt(new java.util.Date(System.currentTimeMillis() + interval * 1000L))
						.withSchedule(SimpleScheduleBuilder.repeatSecondlyForever(interval)).build());
		return scheduler;
	}

	/** Runs each engine command in a Spring transaction with the propagation the command asks for. */
	static class SpringTransactionInterceptor extends AbstractCommandInterceptor {
		private final PlatformTransactionManager transactionManager;

		SpringTransactionInterceptor(PlatformTransactionManager transactionManager) {
			this.transactionManager = transactionManager;
		}

		@Override
		public <T> T execute(CommandConfig config, Command<T> command) {
			// A new template per command, because the propagation differs from command to command.
			TransactionTemplate template = new TransactionTemplate(transactionManager);
			TransactionPropagation propagation = config.getTransactionPropagation();
			// REQUIRES_NEW and NOT_SUPPORTED map to their Spring equivalents; any other
			// propagation joins or starts a transaction as REQUIRED.
			template.setPropagationBehavior(propagation == TransactionPropagation.REQUIRES_NEW
					? TransactionDefinition.PROPAGATION_REQUIRES_NEW
					: propagation == TransactionPropagation.NOT_SUPPORTED
							? TransactionDefinition.PROPAGATION_NOT_SUPPORTED : TransactionDefinition.PROPAGATION_REQUIRED);
			// The rest of the interceptor chain runs inside the transaction; a runtime exception
			// rolls it back and reaches the engine's caller.
			return template.execute(status -> next.execute(config, command));
		}
	}

	/** The Spring beans by name, for the engine's expressions such as ${taskCreateListener}. */
	static class ContextBeans extends AbstractMap<Object, Object> {
		private final ApplicationContext context;

		ContextBeans(ApplicationContext context) {
			this.context = context;
		}

		@Override
		public boolean containsKey(Object key) {
			// Only String keys that name a bean count; any other key reads as absent.
			return key instanceof String && context.containsBean((String) key);
		}

		@Override
		public Object get(Object key) {
			// Unknown names give null rather than an exception.
			return containsKey(key) ? context.getBean((String) key) : null;
		}

		@Override
		public Set<Entry<Object, Object>> entrySet() {
			// Building the entry set creates or fetches every bean in the context.
			return Stream.of(context.getBeanDefinitionNames())
					.map(name -> new SimpleImmutableEntry<Object, Object>(name, context.getBean(name)))
					.collect(Collectors.toSet());
		}
	}

	/** Hands each engine event to the Spring beans that listen to engine events. */
	static class ContextEventListeners implements ActivitiEventListener {
		private final ApplicationContext context;

		ContextEventListeners(ApplicationContext context) {
			this.context = context;
		}

		@Override
		public void onEvent(ActivitiEvent event) {
			// Listener beans are looked up again on each event, in the order the context returns
			// them; an exception from one stops the rest.
			for (ActivitiEventListener listener : context.getBeansOfType(ActivitiEventListener.class).values()) {
				listener.onEvent(event);
			}
		}

		@Override
		public boolean isFailOnException() {
			// An exception from a listener fails the engine command that raised the event instead
			// of being logged and ignored.
			return true;
		}
	}
}
