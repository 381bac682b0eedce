/*
 * Wraps Java reflection to load a class by name and call one of its declared methods, including
 * non-public ones. forName gives a ClassHandle, findMethod on it gives a MethodInvoker, and invoke
 * calls that method on an instance. Lookup failures are wrapped in ReflectionException and passed
 * to reportOrThrow, which throws unless the shared static errorPolicy says they are ignorable. In
 * the ignorable case an empty handle or an invoker with a null method is returned instead.
 */
package com.mintegral.msdk.mtgjscommon.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectHelper {

    public static abstract class ReflectionErrors {

        /**
         * Extends Throwable directly, so it is checked and is not caught by catch (Exception)
         * blocks.
         */
        public static final class ReflectionException extends Throwable {
            private Class<?> targetClass;
            private String methodName;

            public ReflectionException(Exception cause) {
                super(cause);
            }

            @Override
            public final String toString() {
                // Shows this class name followed by the cause's own toString, such as the
                // NoSuchMethodException, in place of the default message.
                if(getCause() != null) {
                    return getClass().getName() + ": " + getCause();
                }
                return super.toString();
            }

            public final void setTargetClass(Class<?> targetClass) {
                this.targetClass = targetClass;
            }

            public final void setMethodName(String methodName) {
                this.methodName = methodName;
            }
        }
    }

    public static final class MethodInvoker {
        protected final Method method;

        public final Object invoke(Object instance, Object... args) throws InvocationTargetException {
            try {
                // Access errors are logged and return null, so null can mean an access failure as
                // well as a null or void result. Exceptions thrown by the target method come out
                // as InvocationTargetException.
                return this.method.invoke(instance, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        }

        MethodInvoker(Class<?> theClass, String methodName, Class<?>[] paramTypes) throws ReflectionErrors.ReflectionException {
            Method method = null;

            // A null class, which forName passes on after an ignored failure, yields an invoker
            // with no method.
            if(theClass == null) {
                this.method = null;
            } else {
                try {
                    // getDeclaredMethod finds only methods declared on theClass itself, at any
                    // access level, and not inherited ones. paramTypes must match exactly.
                    method = theClass.getDeclaredMethod(methodName, paramTypes);

                    // setAccessible lets invoke reach private and protected methods.
                    method.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    ReflectionErrors.ReflectionException reflectionException = new ReflectionErrors.ReflectionException(e);
                    reflectionException.setTargetClass(theClass);
                    reflectionException.setMethodName(methodName);
                    reportOrThrow(reflectionException);
                    return;
                } finally {
                    // The finally block assigns the final field on every path, so it holds the
                    // found method, or null when lookup failed and the error was ignored.
                    this.method = method;
                }
            }
        }
    }

    public static final class ClassHandle<C> {
        protected Class<C> clazz;

        public final MethodInvoker findMethod(String methodName, Class<?>... paramTypes) throws ReflectionErrors.ReflectionException {
            return new MethodInvoker(this.clazz, methodName, paramTypes);
        }

        public ClassHandle(Class<C> clazz) {
            this.clazz = clazz;
        }
    }

    public interface ErrorPolicy {
        boolean isIgnorable();
    }

    private static ErrorPolicy errorPolicy;

    public static <T> ClassHandle<T> forName(ClassLoader classLoader, String className) throws ReflectionErrors.ReflectionException {
        try {
            // A null classLoader throws NullPointerException here, which is caught and reported
            // like a missing class.
            return new ClassHandle(classLoader.loadClass(className));
        } catch (Exception e) {
            reportOrThrow(new ReflectionErrors.ReflectionException(e));
            return new ClassHandle(null);
        }
    }

    private static void reportOrThrow(ReflectionErrors.ReflectionException e) throws ReflectionErrors.ReflectionException {
        // With no policy set, every reported error is thrown to the caller.
        if (errorPolicy != null && errorPolicy.isIgnorable()){
            return;
        }
        throw e;
    }
}
