/*
 * Tests the Spark-side data helpers against a local Spark session. Covered are: flattening nested
 * schemas by structure metadata, rebuilding nested rows from flat ones, reordering and typing
 * columns, converting schemas both ways between Spark and the platform type model, reading rows
 * with a limit, turning maps into rows, joining data pointers, and viewing rows as maps. Each test
 * builds its own small inputs through dataset(), so the tests share the LocalSpark session but no
 * data. Results are compared with assertEquals against hand-built Rows and StructTypes, which
 * Spark compares by value.
 */
package org.gardavan.gosooz.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Encoders;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.Metadata;
import org.apache.spark.sql.types.MetadataBuilder;
import org.apache.spark.sql.types.StructType;
import org.gardavan.base.lang.Pair;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralRowSet;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.gosooz.GosoozDataPointer;
import org.gardavan.gosooz.GosoozDataPointerType;
import org.gardavan.gosooz.LocalSpark;
import org.gardavan.gosooz.flatter.StructTypeFlatter;
import org.gardavan.gosooz.op.formater.SparkColumnDataFormater;
import org.gardavan.gosooz.op.func.ColumnDataFormatterFunction;
import org.gardavan.gosooz.op.func.ColumnsMapperFunction;
import org.gardavan.gosooz.op.func.OutputColumnsMapperFunction;
import org.gardavan.gosooz.op.func.RowStructureDataSetter;
import org.gardavan.gosooz.op.func.SemiStructureMapFunction;
import org.gardavan.sengee.datax.flatter.StructureCollectionMetadata;
import org.gardavan.sengee.datax.flatter.StructureFieldMetadata;
import org.gardavan.sengee.datax.formater.ColumnDataFormater;
import org.gardavan.sengee.datax.mapper.ColumnsMapper;
import org.gardavan.sengee.datax.mapper.OutputColumnMappingEntry;
import org.gardavan.sengee.datax.mapper.OutputColumnsMapper;
import org.gardavan.sengee.datax.setter.StructureDataSetter;
import org.junit.jupiter.api.Test;

public class DataUtilsTest {
	/**
	 * Shared nested struct, used both inside input schemas and inside expected schemas, so the two
	 * sides hold the same field list (city string, zip int).
	 */
	static final StructType ADDRESS = new StructType().add("city", DataTypes.StringType).add("zip",
			DataTypes.IntegerType);

	/**
	 * createDataFrame with a Row list matches values to the schema by position, so each row must
	 * list its values in schema order with matching Java types.
	 */
	static Dataset<Row> dataset(StructType schema, Row... rows) {
		return LocalSpark.session().createDataFrame(Arrays.asList(rows), schema);
	}

	/**
	 * The metadata picks id, the nested city, the whole address struct and the attrs map at root
	 * level, plus sku from the items array. The expected flat schema keeps that order, with the
	 * collection's field last, and a whole struct or map field keeps its Spark type unchanged.
	 */
	@Test
	public void nestedSchemaFlattens() throws Exception {
		StructType schema = new StructType().add("id", DataTypes.LongType).add("address", ADDRESS)
				.add("items", DataTypes.createArrayType(new StructType().add("sku", DataTypes.StringType)))
				.add("attrs", DataTypes.createMapType(DataTypes.StringType, DataTypes.DoubleType));
		StructureCollectionMetadata root = new StructureCollectionMetadata("root", "root");
		root.getFields().add(new StructureFieldMetadata("id", "root.id"));
		// A dotted path reaches into the address struct, while the whole struct is also selected
		// on the next line, so one source field can feed two flat columns.
		root.getFields().add(new StructureFieldMetadata("city", "root.address.city"));
		root.getFields().add(new StructureFieldMetadata("address", "root.address"));
		root.getFields().add(new StructureFieldMetadata("attrs", "root.attrs"));
		StructureCollectionMetadata items = new StructureCollectionMetadata("items", "root.items");
		// The collection's field path starts from the collection name "items", not from
		// "root.items".
		items.getFields().add(new StructureFieldMetadata("sku", "items.sku"));
		root.getCollections().add(items);

		StructTypeFlatter flatter = new StructTypeFlatter(root);
		StructType expected = new StructType().add("id", DataTypes.LongType).add("city", DataTypes.StringType)
				.add("address", ADDRESS).add("attrs", schema.apply("attrs").dataType())
				.add("sku", DataTypes.StringType);
		assertEquals(expected, flatter.extractStructType("root", schema));
		// The DDL comparison checks the same result again through Spark's text form of the schema.
		assertEquals(expected.toDDL(), flatter.extractStructType("root", schema).toDDL());
	}

	/**
	 * Checks both ways SemiStructureMapFunction can be driven: with explicit path-to-column pairs,
	 * or with only a list of target paths.
	 */
	@Test
	public void flatRowsBecomeNestedRows() throws Exception {
		StructType nested = new StructType().add("id", DataTypes.IntegerType).add("address", ADDRESS);
		Dataset<Row> flat = dataset(new StructType().add("id", DataTypes.IntegerType)
				.add("city", DataTypes.StringType).add("zip", DataTypes.IntegerType), RowFactory.create(1, "Oslo", 150));
		String[] columns = flat.columns();

		OutputColumnMappingEntry city = new OutputColumnMappingEntry("city");
		OutputColumnMappingEntry zip = new OutputColumnMappingEntry("zip");
		OutputColumnMappingEntry id = new OutputColumnMappingEntry("id");
		// Each entry receives the flat column names (id, city, zip) before it is used inside the
		// map function.
		for (OutputColumnMappingEntry entry : Arrays.asList(city, zip, id)) {
			entry.bind(columns);
		}
		// Target paths start with "e", the root name given to RowStructureDataSetter, and point
		// into the nested schema.
		List<Pair<String, OutputColumnMappingEntry>> pairs = Arrays.asList(new Pair<>("e.id", id),
				new Pair<>("e.address.city", city), new Pair<>("e.address.zip", zip));
		// id 1 stays at the top level, while city "Oslo" and zip 150 are packed into one inner Row
		// for address.
		Row expected = RowFactory.create(1, RowFactory.create("Oslo", 150));
		assertEquals(expected, flat.map(new Nester(new RowStructureDataSetter("e", nested), pairs, null),
				Encoders.row(nested)).first());

		// With no pairs, the paths are listed in the same order as the flat columns. The union
		// doubles the single input row, so both outputs must equal the same nested row.
		String[] paths = { "e.id", "e.address.city", "e.address.zip" };
		assertEquals(Arrays.asList(expected, expected), flat.union(flat).map(
				new Nester(new RowStructureDataSetter("e", nested), Collections.emptyList(), paths),
				Encoders.row(nested)).collectAsList());
	}

	/**
	 * Runs three steps in turn: column picking by name, lazy single-column output, and
	 * text-to-type formatting.
	 */
	@Test
	public void columnsMappedAndFormatted() throws Exception {
		StructType text = new StructType().add("a", DataTypes.StringType).add("b", DataTypes.StringType)
				.add("c", DataTypes.StringType);
		// Column c holds an empty string, which the formatting step later turns into null.
		Dataset<Row> input = dataset(text, RowFactory.create("42", "2024-01-02 03:04:05", ""));

		// ColumnsMapper("c", "a", "b") emits the input columns in that order, so the declared
		// output schema must list c, a, b.
		Dataset<Row> picked = input.map(new ColumnsMapperFunction(new ColumnsMapper("c", "a", "b"), text),
				Encoders.row(new StructType().add("c", DataTypes.StringType).add("a", DataTypes.StringType)
						.add("b", DataTypes.StringType)));
		assertEquals(RowFactory.create("", "42", "2024-01-02 03:04:05"), picked.first());
		// The entry for b is never bound here, unlike the entries in flatRowsBecomeNestedRows, yet
		// the function still yields b's value from the three-column input.
		OutputColumnsMapper lazy = new OutputColumnsMapper(Arrays.asList(new OutputColumnMappingEntry("b")));
		assertEquals("2024-01-02 03:04:05", input.map(new OutputColumnsMapperFunction(lazy),
				Encoders.row(new StructType().add("b", DataTypes.StringType))).first().get(0));

		// Each index refers to the position in the picked row (c=0, a=1, b=2). The output order
		// follows this array instead: a, b, c.
		ColumnDataFormater[] formaters = { formater("a", DataTypeUtils.INTEGER_TYPE, 1),
				formater("b", DataTypeUtils.TIMESTAMP_TYPE, 2), formater("c", DataTypeUtils.INTEGER_TYPE, 0) };
		StructType typed = new StructType().add("a", DataTypes.IntegerType).add("b", DataTypes.TimestampType)
				.add("c", DataTypes.IntegerType);
		// Traced: "42" at index 1 becomes 42, the text at index 2 becomes a Timestamp, and the
		// empty string at index 0 becomes null.
		assertEquals(RowFactory.create(42, Timestamp.valueOf("2024-01-02 03:04:05"), null),
				picked.map(new ColumnDataFormatterFunction(formaters), Encoders.row(typed)).first());
		// A value that is already an Integer passes through formatting as 7.
		assertEquals(7, new SparkColumnDataFormater(column("a", DataTypeUtils.INTEGER_TYPE), 0, "a", null)
				.formatData(new Object[] { 7 }));
	}

	/**
	 * Builds column metadata holding only a name and a platform type; that type's fully qualified
	 * name avoids a clash with Spark's DataType.
	 */
	static ColumnMetadata column(String name, org.gardavan.base.types.DataType type) {
		ColumnMetadata columnMetadata = new GeneralColumnMetadata(name);
		columnMetadata.setType(type);
		return columnMetadata;
	}

	/**
	 * Wraps the column in a formatter reading source position index, passing null as the third
	 * argument and an empty string as the fourth.
	 */
	static ColumnDataFormater formater(String name, org.gardavan.base.types.DataType type, int index)
			throws Exception {
		return new SparkColumnDataFormater(column(name, type), index, null, "");
	}

	@Test
	public void schemaConvertsBothWays() {
		// These Spark field metadata entries are expected to reappear as tags on the converted
		// column.
		Metadata tags = new MetadataBuilder().putString("label", "Amount").putLong("width", 12).build();
		StructType schema = new StructType().add("amount", DataTypes.createDecimalType(12, 3), true, tags)
				.add("names", DataTypes.createArrayType(DataTypes.StringType))
				.add("scores", DataTypes.createMapType(DataTypes.StringType, DataTypes.IntegerType))
				.add("at", DataTypes.TimestampType).add("n", DataTypes.ShortType);
		// decimal(12,3) must become a BigDecimal type with scale 3. ShortType, at column index 4,
		// maps to the shared INTEGER_TYPE instance itself, as assertSame checks.
		ColumnSetMetadata columns = SparkSchemaUtils.toColumnSetMetadata(schema);
		ColumnMetadata amount = columns.getColumns().get(0);
		assertEquals(DataTypeName.BigDecimal, amount.getType().getName());
		assertEquals(3, amount.getType().getScale());
		assertEquals("Amount", amount.getAllTags().get("label"));
		assertSame(DataTypeUtils.INTEGER_TYPE, columns.getColumns().get(4).getType());

		// StructField equality covers name, type, nullability and metadata, so amount must come
		// back with its tags. n comes back as IntegerType, so a short column does not round-trip.
		StructType back = SparkSchemaUtils.toStructType(columns);
		assertEquals(schema.apply("amount"), back.apply("amount"));
		assertEquals(schema.apply("names"), back.apply("names"));
		assertEquals(schema.apply("scores"), back.apply("scores"));
		assertEquals(DataTypes.IntegerType, back.apply("n").dataType());

		// A column that has child columns but no type converts to a struct built from those
		// children.
		ColumnMetadata nested = new GeneralColumnMetadata("address");
		nested.getChildColumns().add(column("city", DataTypeUtils.STRING_TYPE));
		assertEquals(new StructType().add("city", DataTypes.StringType),
				SparkSchemaUtils.toStructField(nested).dataType());
		// A platform Struct type with one Long field named zip converts to a Spark struct of one
		// LongType field.
		org.gardavan.base.types.DataType struct = DataTypeUtils.createDataType(DataTypeName.Struct, null,
				new org.gardavan.base.types.TypeField[] {
						new org.gardavan.base.types.TypeField("zip", DataTypeUtils.LONG_TYPE) });
		assertEquals(new StructType().add("zip", DataTypes.LongType), SparkSchemaUtils.toSparkDataType(struct));
	}

	/**
	 * readData accepts a data pointer, a Dataset or a RowSet.
	 */
	@Test
	public void readDataKeepsLimit() {
		StructType schema = new StructType().add("n", DataTypes.IntegerType).add("at", DataTypes.DateType);
		Dataset<Row> table = dataset(schema, RowFactory.create(1, java.sql.Date.valueOf("2024-01-02")),
				RowFactory.create(2, null), RowFactory.create(3, null));
		// A limit of 2 over three rows yields 2 rows, and the DateType value comes back as a
		// Timestamp at midnight.
		RowSet two = SparkRowSetUtils.readData(new GosoozDataPointer(SparkSchemaUtils.toColumnSetMetadata(schema),
				table), 2);
		assertEquals(2, two.getRowsCount());
		assertArrayEquals(new Serializable[] { 1, Timestamp.valueOf("2024-01-02 00:00:00") }, two.getRow(0));
		// A limit of 0 on a Dataset reads all 3 rows.
		assertEquals(3, SparkRowSetUtils.readData(table, 0).getRowsCount());

		// On a RowSet, a limit of 1 keeps 1 row, while -1 keeps both rows.
		assertEquals(1, SparkRowSetUtils.readData(two, 1).getRowsCount());
		assertEquals(2, SparkRowSetUtils.readData(two, -1).getRowsCount());
		// A pointer wrapping a plain String is neither a dataset nor a row set, so reading it
		// throws.
		assertThrows(UnsupportedOperationException.class, () -> SparkRowSetUtils
				.readData(new GosoozDataPointer(two.getColumnSetMetadata(), "object"), 1));
	}

	@Test
	public void mapBecomesRowBySchema() {
		StructType schema = new StructType().add("a", DataTypes.StringType).add("b", DataTypes.IntegerType);
		Map<String, Object> map = new HashMap<>();
		map.put("b", 2);
		// The map lacks key "a", so position 0 is null. Values are placed in schema order, not map
		// order.
		Row row = (Row) SparkDataTypeUtils.convertTo(map, DataTypeName.Struct, schema, null);
		assertEquals(RowFactory.create(null, 2), row);
		assertEquals(2, row.<Integer>getAs("b"));
		// A Row asked to become a Map is returned as the very same instance.
		assertSame(row, SparkDataTypeUtils.convertTo(row, DataTypeName.Map, null, null));
		// This overload takes a platform DataType instead of a type name; "5" becomes the Long 5.
		assertEquals(5L, SparkDataTypeUtils.convertTo("5", DataTypeUtils.LONG_TYPE, null, null));
		// A Map target with a Map input and null schema is rejected, while a String input for a
		// Struct target is unsupported.
		assertThrows(IllegalArgumentException.class,
				() -> SparkDataTypeUtils.convertTo(map, DataTypeName.Map, null, null));
		assertThrows(UnsupportedOperationException.class,
				() -> SparkDataTypeUtils.convertTo("x", DataTypeName.Struct, schema, null));
	}

	/**
	 * Union of row-set pointers gives a ROWSET pointer holding 1 + 1 = 2 rows, while the first
	 * input keeps its single row.
	 */
	@Test
	public void pointersUnion() {
		ColumnSetMetadata columns = SparkSchemaUtils.toColumnSetMetadata(new StructType().add("n",
				DataTypes.IntegerType));
		RowSet first = new GeneralRowSet("first", columns);
		first.addRow(new Serializable[] { 1 });
		RowSet second = new GeneralRowSet("second", columns);
		second.addRow(new Serializable[] { 2 });
		GosoozDataPointer rows = SparkOperatorHelper.union(Arrays.asList(new GosoozDataPointer(columns, first),
				new GosoozDataPointer(columns, second)));
		assertEquals(GosoozDataPointerType.ROWSET, rows.getPointerType());
		assertEquals(2, rows.getRowSet().getRowsCount());
		assertEquals(1, first.getRowsCount());

		// RDD pointers are united in list order, so collecting gives 1, 2, 3.
		JavaSparkContext sc = JavaSparkContext.fromSparkContext(LocalSpark.session().sparkContext());
		GosoozDataPointer rdds = SparkOperatorHelper.union(Arrays.asList(
				new GosoozDataPointer(columns, sc.parallelize(Arrays.asList(1, 2))),
				new GosoozDataPointer(columns, sc.parallelize(Arrays.asList(3)))));
		assertEquals(Arrays.asList(1, 2, 3), rdds.getDataSet().collect());
		// An empty pointer list yields null, not an empty pointer.
		assertNull(SparkOperatorHelper.union(Collections.emptyList()));
	}

	@Test
	public void rowAsMapAndEntityMap() {
		SparkSession spark = LocalSpark.session();
		Row row = spark.sql("select 1 as b, 'x' as a").first();
		// toMap keeps the row's field order, b before a, rather than sorting the keys.
		assertEquals(Arrays.asList("b", "a"), Arrays.asList(SparkRowSetUtils.toMap(row).keySet().toArray()));
		assertEquals("x", SparkRowSetUtils.toMap(row).get("a"));
		assertEquals(1, SparkRowSetUtils.toEntityMap(row).getEntity("b"));
	}

	/**
	 * Concrete subclass that hands the setter, the pairs and the names straight to
	 * SemiStructureMapFunction. The tests fill either pairs or names and leave the other empty or
	 * null.
	 */
	static class Nester extends SemiStructureMapFunction {
		Nester(StructureDataSetter dataSetter, List<Pair<String, OutputColumnMappingEntry>> pairs, String[] names) {
			super(dataSetter, pairs, names);
		}
	}
}
