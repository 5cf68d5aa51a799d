package io.github.garlefen.blockmotion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.fabricmc.loader.impl.launch.StandInLauncher;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs each test body inside the loader stand-in's class loader, after the mod has started, so the
 * game classes it touches carry the mod's mixins.
 */
public final class InLoader implements InvocationInterceptor {
	@Override
	public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
			ExtensionContext extension) throws Throwable {
		invocation.skip();
		Class<?> testClass = Class.forName(context.getExecutable().getDeclaringClass().getName(), true, StandInLauncher.launch());
		Method method = testClass.getDeclaredMethod(context.getExecutable().getName());
		method.setAccessible(true);
		var constructor = testClass.getDeclaredConstructor();
		constructor.setAccessible(true);
		try {
			method.invoke(constructor.newInstance());
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
