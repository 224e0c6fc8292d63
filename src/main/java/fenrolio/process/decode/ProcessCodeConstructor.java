/*
 * Turns a program's source into kernels and registers them with both the program and the engine.
 * defineClass registers only the struct forms, while construct skips them and builds the root
 * scope, then each function, then the root-level variables as global fields. Both methods work
 * from the scope forms that ProcessCodeFunctionModeler produces. After the fields are registered,
 * each root variable kernel is bound to the registered field of its name, and conflicting
 * declarations of one name stop construction with an error on every kernel that declares it.
 */
package fenrolio.process.decode;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.kernel.ScopeCallKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.unit.ProcessUnit;

public class ProcessCodeConstructor {

    public ProcessEngine engine;
    /**
     * Never assigned in this class; errors are reported through engine.error instead.
     */
    public boolean error;

    public ProcessCodeConstructor(ProcessEngine engine) {
        super();
        this.engine = engine;
    }

    public void disposeResource() {
        engine = null;
    }

    public boolean hasError() {
        return error;
    }

    public void defineClass(ProcessProgram program) {
        String code = program.CODE;

        // コードの分析とグループ化を行います。
        ProcessCodeScopeForm codes[] =
            new ProcessCodeFunctionModeler().getForm(code);
        // A null form list means the braces could not be paired, so the engine records the message
        // and no struct is defined.
        if(codes == null){
            engine.error(
                "関数やブロックスコープを正常に解釈できませんでした。"
                    + "「 { 」 と 「 } 」 の数や対応関係が正しくない可能性があります。"
            );
            return;
        }
        if(engine.error) return;

        for(int i = 1;i < codes.length;i++){ // 先頭はルートスコープのコードが格納されている。
            // Struct定義を行います。
            if(codes[i].getType().equals("struct")){

                // Each struct is built from its form, the program and the engine; an access
                // permission is copied only when the form declares one.
                ProcessStruct struct =
                    new ProcessStruct(codes[i], program, engine);
                if(codes[i].getAccessPermission() != null){
                    struct.setAccessPermission(codes[i].getAccessPermission());
                }

                // The same struct object is registered with both the program and the engine.
                program.addStruct(struct);
                engine.addStruct(struct);
            }
        }

    }

    /**
     * 代入演算子 ( = ) の位置を、[ ] のネストをチェックしながら検出します。
     * 代入演算子の直前の インデックス を返します。
     * <br>
     * 代入演算子が存在しない場合、文字列の長さを返します。
     */
    public static int getLHSEndIndex(String code){

        // Example: for "a[i=1]=2" the depth rises at '[' and falls at ']', so the '=' at index 3
        // is skipped and the one at index 6 returns 5. A stray ']' leaves the depth negative, so
        // no later '=' counts and the length is returned; empty input returns 0.
        char chars[] = code.toCharArray();
        int length = chars.length;
        int netCount = 0;
        for(int i = 0;i < length;i++){
            if(chars[i] == '['){
                netCount++;
            }else if(chars[i] == ']'){
                netCount--;
            }
            if(netCount != 0){
                continue;
            }
            if(chars[i] == '='){
                return i - 1;
            }
        }

        return length;
    }

    public void construct(ProcessProgram program) {
        // Each non-null engine driver is told which program is being imported before any decoding
        // starts.
        for(int i = 0;i < engine.engineDriver.length;i++){
            if(engine.engineDriver[i] != null){
                engine.engineDriver[i].processFunctionDecoded("IMPORT > "
                    + program.getName());
            }
        }
        String code = program.CODE;
        String filename = program.getName();

        // The start indices come from the engine's current counts and are replaced by the value
        // that each later registration returns.
        program.FUNCTION_ACCESSABLE_INDEX = engine.countFunction();
        program.VARIABLE_ACCESSABLE_INDEX = engine.countVariable();

        // コードの分析とグループ化を行います。
        ProcessCodeScopeForm codes[] =
            new ProcessCodeFunctionModeler().getForm(code);
        if(engine.error) return;

        ProcessCodeScopeConstructor constructor =
            new ProcessCodeScopeConstructor(engine, program);

        // Global Code を変換します。
        ScopeCallKernel rootKernel = constructor.constructScope(codes[0]);

        // ルートコードブロックのコード変換でエラーが発生している場合、先に進まない。
        if(engine.error) return;
        program.KERNEL = rootKernel;
        engine.addRootProcessKernel(rootKernel);

        // Function Code を変換します。 
        // Each function is built after the root scope; an error stops before the failing kernel
        // reaches the program or the engine.
        for(int i = 1;i < codes.length;i++){// 先頭はルートスコープのコードが格納されている。

            // Struct forms are skipped here because defineClass is what registers them.
            if(codes[i].getType().equals("struct")){

            }else{
                FunctionCallKernel functionKernel =
                    constructor.constructFunction(codes[i]);
                // fileName is set before the error check, but the kernel is attached only when no
                // error has occurred.
                functionKernel.fileName = filename;

                // 関数のコード変換でエラーが発生している場合、先に進まない。
                if(engine.error) return;

                functionKernel.form = codes[i];

                if(program != null){
                    functionKernel.setProgram(program);
                    program.addFunction(functionKernel);
                }

                if(engine != null){
                    program.FUNCTION_ACCESSABLE_INDEX =
                        engine.addFunctionProcessKernel(functionKernel);
                }

            }
        }
        // The scope constructor is released once all functions are built; the field passes below
        // use only the root kernel.
        constructor.disposeResource();

        // このルートコードブロックが保持しているカーネルをすべて検査します。(フィールド定義の書き出し)
        ProcessKernel kernel = null;
        // First pass: each root-level variable kernel is marked as a field definition, and its
        // unit is registered with the program and the engine.
        int scopeLength = rootKernel.getProcessScope().processKernel.length;
        for(int i = 0;i < scopeLength;i++){
            kernel = rootKernel.getProcessScope().processKernel[i];
            if(kernel.getKernelType() == ProcessKernel.VARIABLE_TYPE){
                // フィールド定義の設定
                kernel.setFieldDefine(true);

                // プログラムとエンジンにフィールドを登録します。
                ProcessUnit variable = kernel.getVariableProcessUnit();

                program.addVariable(variable);
                program.VARIABLE_ACCESSABLE_INDEX =
                    engine.addVariable(variable);
            }
        }

        // このルートコードブロックが保持しているカーネルをすべて検査します。(フィールド参照の書き込み)
        ProcessUnit variable;
        for(int i = 0;i < scopeLength;i++){
            kernel = rootKernel.getProcessScope().processKernel[i];
            if(kernel.getKernelType() == ProcessKernel.VARIABLE_TYPE){
                variable = kernel.getVariableProcessUnit();

                // 登録済みのフィールドを取得します。
                ProcessUnit field = program.getVariable(variable.getName());

                // Second pass: the registered field with this name is looked up. When it is a
                // different unit from the kernel's own, the kernel is rebound to it, and the two
                // must match in value type, in array-ness and, for structs, in the very same
                // struct object. For example, a scalar and an array of one value type under the
                // same name fail.
                if(variable != field){
                    kernel.setVariableProcessUnit(field);
                    boolean equalType = true;
                    if(variable.getValueType() == field.getValueType()){
                        if(variable.isArrayType() != field.isArrayType())
                            equalType = false;
                        if(variable.getValueType() == ProcessUnit.STRUCT_TYPE){
                            if(variable.getStruct() != field.getStruct()){
                                equalType = false;
                            }
                        }
                    }else{
                        equalType = false;
                    }
                    if(equalType == false){

                        String message =
                            "グローバル変数「 "
                                + program.getName()
                                + "."
                                + variable.name
                                + " 」が、異なる型で重複宣言されています。宣言を上書きするには、同じ型に揃える必要があります。";
                        // Every root variable kernel with the conflicting name gets the error, and
                        // construction stops at the first conflict found.
                        for(int j = 0;j < scopeLength;j++){
                            kernel = rootKernel.getProcessScope().processKernel[j];
                            if(kernel.getKernelType() != ProcessKernel.VARIABLE_TYPE)
                                continue;
                            if(kernel.getVariableProcessUnit().getName().equals(
                                field.getName())){

                                kernel.error(message);
                            }
                        }

                        return;
                    }
                }
            }
        }

    }

}
