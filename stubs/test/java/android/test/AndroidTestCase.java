package android.test;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for Android's android.test.AndroidTestCase (served only as stubs that throw): a JUnit 3
 * TestCase holding the application Context. Its test* methods run under Robolectric, with setUp
 * and tearDown around each, so that the framework classes they reach work.
 */
@RunWith(AndroidTestCase.Runner.class)
public abstract class AndroidTestCase extends TestCase
{
	protected Context mContext;

	@Before
	public void setUpAndroidTestCase() throws Exception
	{
		mContext = RuntimeEnvironment.getApplication();
		setUp();
	}

	@After
	public void tearDownAndroidTestCase() throws Exception
	{
		tearDown();
	}

	public Context getContext()
	{
		return mContext;
	}

	/** Runs the public no-argument test* methods, as JUnit 3 does. */
	public static class Runner extends RobolectricTestRunner
	{
		public Runner(Class<?> testClass) throws InitializationError
		{
			super(testClass);
		}

		@Override
		protected List<FrameworkMethod> computeTestMethods()
		{
			return testMethods(getTestClass().getJavaClass());
		}

		@Override
		protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) throws InitializationError
		{
			return new HelperTestRunner(bootstrappedTestClass)
			{
				@Override
				protected List<FrameworkMethod> computeTestMethods()
				{
					return testMethods(getTestClass().getJavaClass());
				}
			};
		}

		static List<FrameworkMethod> testMethods(Class<?> testClass)
		{
			List<FrameworkMethod> methods = new ArrayList<FrameworkMethod>();
			for (Method method : testClass.getMethods())
				if (method.getName().startsWith("test") && method.getParameterCount() == 0)
					methods.add(new FrameworkMethod(method));
			return methods;
		}
	}
}
