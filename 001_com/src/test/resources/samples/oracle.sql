-- sample Oracle source
CREATE OR REPLACE PROCEDURE list_emps IS
  v_count NUMBER;
BEGIN
  SELECT NVL(COUNT(*), 0) INTO v_count FROM emp WHERE ROWNUM <= 10;
  DBMS_OUTPUT.PUT_LINE('Count: ' || v_count);
  UPDATE emp SET hired = SYSDATE WHERE status = DECODE(v_count, 0, 'N', 'Y');
END;
/
SELECT ename, NVL(comm, 0) FROM emp;
