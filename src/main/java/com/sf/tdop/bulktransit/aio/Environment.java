/*
 * Names the program's runtime environment from a fixed set of six constants and resolves which one
 * is current. When Spring creates this class as a bean, initialize maps the first active Spring
 * profile onto a constant. Otherwise current() falls back to the application.environment system
 * property on its first call and caches the result. Any name that is blank or matches no constant
 * resolves to WORKSTATION.
 */
package com.sf.tdop.bulktransit.aio;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

/**
 * 当前程序运行环境
 */
@Configuration("efu3CYA2bKDEoZHX"+"-environment")
public class Environment {

	/**
	 * 开发环境
	 */
	public final static Environment DEV = new Environment("dev", "开发");
	/**
	 * 测试环境
	 */
	public final static Environment SIT = new Environment("sit", "测试");
	/**
	 * 灰度环境
	 */
	public final static Environment STG = new Environment("stg", "灰度");
	/**
	 * 生产环境
	 */
	public final static Environment PRD = new Environment("prd", "生产");
	/**
	 * 本地工作站
	 */
	public final static Environment WORKSTATION = new Environment("workstation", "工作站");
	/**
	 * 演示环境
	 */
	public static final Environment DEMO = new Environment("demo","演示");
	
	/**
	 * Lookup order for both getEnvironment(String) and valueOf, which treat a name that matches
	 * none of these differently.
	 */
	private final static Environment VALUES[] = new Environment[] { DEV, SIT, STG, PRD, WORKSTATION, DEMO };
	
	@Autowired
	private ApplicationContext applicationContext;
	
	private String environment;
	
	private String environmentName;
	
	/**当前环境变量*/
	private static Environment currentEnvironment;

	public Environment() {
		super();
	}

	public Environment(String environment, String environmentName) {
		super();
		this.environment = environment;
		this.environmentName = environmentName;
	}

	public String getEnvironment() {
		return environment;
	}
	
	/**
	 * 根据环境名获取环境对象
	 */
	public Environment getEnvironment(String environment) {
		// This is a case-sensitive exact match, unlike valueOf, and it returns null instead of a
		// default when nothing matches. For example, "DEV" gives null here but DEV from valueOf.
		for (Environment e : VALUES) {
			if(e.getEnvironment().equals(environment)) {
				return e;
			}
		}
		return null;
	}

	public String getEnvironmentName() {
		return environmentName;
	}

	public void setEnvironmentName(String environmentName) {
		this.environmentName = environmentName;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}
	
	public final Environment[] getEnvironmentList() {
		return VALUES;
	}

	@Override
	public String toString() {
		return this.environment.toUpperCase();
	}

	@PostConstruct
	private void initialize() {
		org.springframework.core.env.Environment env = this.applicationContext.getBean(org.springframework.core.env.Environment.class);
		String[] activeProfiles = env.getActiveProfiles();
		// Only the first active profile is used, so profiles "sit","dev" give SIT. With no
		// profiles the field stays unset and current() later uses the system property.
		if (activeProfiles != null && activeProfiles.length >= 1) {
			currentEnvironment = valueOf(activeProfiles[0]);
		}
	}
	
	/**
	 * 获取程序在不同环境中的参数
	 */
	public static Environment getApplicationEnvironment() {
		return valueOf(System.getProperty("application.environment"));
	}

	private static Environment valueOf(final String applicationEnvironment) {
		// The match is case-insensitive, so "Prd" gives PRD. Null, blank or unknown names give
		// WORKSTATION, so this never returns null.
		if (StringUtils.isNotBlank(applicationEnvironment)) {
			for (Environment environment : VALUES) {
				if (environment.getEnvironment().equalsIgnoreCase(applicationEnvironment)) {
					return environment;
				}
			}
		}
		return WORKSTATION;
	}

	/**
	 * 获取当前的环境
	 */
	public static Environment current() {
		// The static field is shared by every instance. Once set by initialize or by the first
		// call here, it is returned unchanged.
		if (currentEnvironment != null) {
			return currentEnvironment;
		}
		currentEnvironment = getApplicationEnvironment();
		return currentEnvironment;
	}

}
