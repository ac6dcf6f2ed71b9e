/*
 * Maps LocalDateTime to date and time columns. Values are written with setObject and read as a
 * Timestamp, which DateUtils.from converts, and SQL NULL gives null. includeNullJdbcType also
 * applies the handler when no JDBC type is declared.
 */
package cn.lorleto.fx.ibatis.type;

import cn.lorleto.fx.common.lang.util.DateUtils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.MappedTypes;

@MappedTypes({LocalDateTime.class})
@MappedJdbcTypes(value = { JdbcType.DATE,
        JdbcType.TIME,
        JdbcType.TIME_WITH_TIMEZONE,
        JdbcType.TIMESTAMP,
        JdbcType.TIMESTAMP_WITH_TIMEZONE}, includeNullJdbcType = true)
public class LocalDateTimeTypeHandler extends BaseTypeHandler<LocalDateTime> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, LocalDateTime parameter, JdbcType jdbcType) throws SQLException {
        ps.setObject(i, parameter);
    }

    @Override
    public LocalDateTime getNullableResult(ResultSet rs, String columnName) throws SQLException {
        Timestamp timestamp = rs.getTimestamp(columnName);
        return timestampToLocalDateTime(timestamp);
    }

    @Override
    public LocalDateTime getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        Timestamp timestamp = rs.getTimestamp(columnIndex);
        return timestampToLocalDateTime(timestamp);
    }

    @Override
    public LocalDateTime getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        Timestamp timestamp = cs.getTimestamp(columnIndex);
        return timestampToLocalDateTime(timestamp);
    }

    // Shared by all three read paths; the null check keeps a NULL column from reaching
    // DateUtils.from.
    private LocalDateTime timestampToLocalDateTime(Timestamp timestamp) {
        if (timestamp == null) {
            return null;
        }
        return DateUtils.from(timestamp);
    }
}
