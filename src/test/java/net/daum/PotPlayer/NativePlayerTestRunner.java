package net.daum.PotPlayer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves PotPlayerLib uninstrumented, so its native methods reach the
 * native engine's stand-in (stubs/native, on java.library.path) instead of Robolectric's no-ops.
 */
public class NativePlayerTestRunner extends RobolectricTestRunner {

    public NativePlayerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentClass("net.daum.PotPlayer.CorePlayer.PotPlayerLib")
                .build();
    }
}
