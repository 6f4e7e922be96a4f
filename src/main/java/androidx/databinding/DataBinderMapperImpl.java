/*
 * The package-private constructor registers one generated mapper per module, so lookups search all
 * three; a new module's layouts need its addMapper call here.
 */
package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name: it merges the mappers of the app
 * and of the SDK modules whose layouts it inflates.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.callalin.fo4.DataBinderMapperImpl());
        addMapper(new com.callalin.npaccount.DataBinderMapperImpl());
        addMapper(new com.callalin.platform.ui.DataBinderMapperImpl());
    }
}
